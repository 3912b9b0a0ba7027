/*
 * Checks that the sound button plays the word of the page shown, and how its player is reused and
 * released. In setup, every asset maps to a data source named by its offset in the apk, and every
 * source is given a five-second duration. A create listener records each player the app makes.
 * Each test launches a set, taps the button, turns the pager and compares the latest player's data
 * source and state with the expected word's asset.
 */
package com.dranerel.indahouse.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import androidx.viewpager.widget.ViewPager;

import com.dranerel.indahouse.Launcher;
import com.dranerel.indahouse.MainActivity;
import com.dranerel.indahouse.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The sound button plays the word of the page shown, and its player's branches. */
@RunWith(RobolectricTestRunner.class)
public class SoundButtonTest {

    /** Long enough that the clock which the image loader's animations move on does not end a word. */
    private static final int WORD_MILLIS = 5000;

    /**
     * Set by each test before tap, turnTo and assertPlays read it.
     */
    private MainActivity activity;
    /** The player that the app made last. */
    private MediaPlayer player;

    @Before
    public void playEveryAssetForAWord() {
        // Every asset is read from one apk file: its offset tells which one plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // MediaInfo takes the duration and the preparation delay; a delay of 0 lets a player
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(WORD_MILLIS, 0));
        // Overwritten on every new player, so assertSame and assertNotSame can tell whether a tap
        // reused the player or made a new one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void set2PlaysTheWordOfThePageShown() throws IOException {
        // Page 0 of set 2 should play citrus_juicer_manual, and page 44 should play dress_z_form.
        assertPlaysTheWordOfThePageShown(ImagePagerFragment2.INDEX, 0, "citrus_juicer_manual", 44, "dress_z_form");
    }

    @Test
    public void set3PlaysTheWordOfThePageShown() throws IOException {
        assertPlaysTheWordOfThePageShown(ImagePagerFragment3.INDEX, 97, "oven_1", 3, "jacket_down_jacket");
    }

    @Test
    public void set4PlaysTheWordOfThePageShown() throws IOException {
        assertPlaysTheWordOfThePageShown(ImagePagerFragment4.INDEX, 75, "screwdriver_frearson", 99, "shower_stall");
    }

    @Test
    public void aTapStopsTheWordPlayingAndAWordThatEndsReleasesThePlayer() throws IOException {
        activity = Launcher.launch(ImagePagerFragment2.INDEX, 1);
        tap();
        MediaPlayer first = player;

        turnTo(2);
        tap();
        // The first word is still within its 5000 ms, so the second tap reuses the same player for
        // the new word.
        assertSame(first, player);
        assertPlays("clip_paper_clip");

        // Moving the clock 100 ms past the word's length lets the completion run, which leaves the
        // player in END.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(WORD_MILLIS + 100));
        assertEquals(State.END, shadowOf(first).getState());

        tap();
        // Once the old player has been released, a tap must make a new one.
        assertNotSame(first, player);
        assertPlays("clip_paper_clip");
    }

    private void assertPlaysTheWordOfThePageShown(int fragmentIndex, int position, String word,
                                                  int otherPosition, String otherWord) throws IOException {
        activity = Launcher.launch(fragmentIndex, position);
        tap();
        assertPlays(word);
        turnTo(otherPosition);
        tap();
        assertPlays(otherWord);
    }

    private void tap() {
        activity.findViewById(R.id.button1).performClick();
    }

    private void turnTo(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        // Idling lets the pager's page change reach the fragment before the next tap.
        shadowOf(getMainLooper()).idle();
    }

    private void assertPlays(String word) throws IOException {
        try (AssetFileDescriptor asset = activity.getAssets().openFd(word + ".mp3")) {
            // toDataSource goes through the same transform as the app's call, so both sides become
            // "asset at" plus the offset, and the offset tells the words apart.
            assertEquals(word + " plays", DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                    shadowOf(player).getDataSource());
        }
        // STARTED shows that the player was told to play, not only given the source.
        assertEquals(State.STARTED, shadowOf(player).getState());
    }
}
