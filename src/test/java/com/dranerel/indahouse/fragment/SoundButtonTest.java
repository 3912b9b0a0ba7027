package com.dranerel.indahouse.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Jobs 4-6: the sound button plays the word of the page shown. */
@RunWith(RobolectricTestRunner.class)
public class SoundButtonTest {

    private static final int WORD_MILLIS = 300;

    private MainActivity activity;

    @Before
    public void playEveryAssetForAWord() {
        // Every asset is read from one apk file: its offset tells which one plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(WORD_MILLIS, 0));
    }

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void set2PlaysTheWordOfThePageShown() throws IOException {
        activity = Launcher.launch(ImagePagerFragment2.INDEX, 0);
        ImagePagerFragment2 fragment = fragment();

        tap();
        assertPlays("citrus_juicer_manual", fragment.mPlayer);
        turnTo(44);
        tap();
        assertPlays("dress_z_form", fragment.mPlayer);
    }

    @Test
    public void set3PlaysTheWordOfThePageShown() throws IOException {
        activity = Launcher.launch(ImagePagerFragment3.INDEX, 97);
        ImagePagerFragment3 fragment = fragment();

        tap();
        assertPlays("oven_1", fragment.mPlayer);
        turnTo(3);
        tap();
        assertPlays("jacket_down_jacket", fragment.mPlayer);
    }

    @Test
    public void set4PlaysTheWordOfThePageShown() throws IOException {
        activity = Launcher.launch(ImagePagerFragment4.INDEX, 75);
        ImagePagerFragment4 fragment = fragment();

        tap();
        assertPlays("screwdriver_frearson", fragment.mPlayer);
        turnTo(99);
        tap();
        assertPlays("shower_stall", fragment.mPlayer);
    }

    @Test
    public void aTapStopsTheWordPlayingAndAWordThatEndsReleasesThePlayer() throws IOException {
        activity = Launcher.launch(ImagePagerFragment2.INDEX, 1);
        ImagePagerFragment2 fragment = fragment();
        tap();
        MediaPlayer first = fragment.mPlayer;

        turnTo(2);
        tap();
        assertSame(first, fragment.mPlayer);
        assertPlays("clip_paper_clip", first);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(WORD_MILLIS + 100));
        assertEquals(State.END, shadowOf(first).getState());
        assertFalse(fragment.isPlaying);

        tap();
        assertNotSame(first, fragment.mPlayer);
        assertPlays("clip_paper_clip", fragment.mPlayer);
    }

    @SuppressWarnings("unchecked")
    private <T> T fragment() {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tap() {
        activity.findViewById(R.id.button1).performClick();
    }

    private void turnTo(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
    }

    private void assertPlays(String word, MediaPlayer player) throws IOException {
        AssetFileDescriptor asset = activity.getAssets().openFd(word + ".mp3");
        assertEquals(word + " plays", DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                shadowOf(player).getDataSource());
        assertEquals(State.STARTED, shadowOf(player).getState());
    }
}
