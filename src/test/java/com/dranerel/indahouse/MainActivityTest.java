/*
 * Checks that each picture set opens at the requested page and shows that page's picture. The
 * tests run under Robolectric with native graphics, so decoded bitmaps carry real pixels. Each
 * test launches through Launcher and waits until the shown page's spinner is gone before it
 * inspects the page. The loader singleton is destroyed after every test, so the next launch can
 * set it up again for its own activity.
 */
package com.dranerel.indahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dranerel.indahouse.fragment.ImagePagerFragment2;
import com.dranerel.indahouse.fragment.ImagePagerFragment3;
import com.dranerel.indahouse.fragment.ImagePagerFragment4;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Each set opens at the given page and shows that page's picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @After
    public void destroyImageLoader() {
        // ImageLoader.getInstance() is process-wide, so without this the next test's MainActivity
        // would find it already set up from an earlier activity.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void set2ShowsThePictureOfTheGivenPage() throws Exception {
        // Opens a page in the middle of set 2.
        assertShowsPicture(ImagePagerFragment2.INDEX, 5, Constants.IMAGES2);
    }

    @Test
    public void set3ShowsThePictureOfTheGivenPage() throws Exception {
        // Opens the first page of set 3.
        assertShowsPicture(ImagePagerFragment3.INDEX, 0, Constants.IMAGES3);
    }

    @Test
    public void set4ShowsThePictureOfTheGivenPage() throws Exception {
        assertShowsPicture(ImagePagerFragment4.INDEX, 99, Constants.IMAGES4);
    }

    @Test
    public void withoutExtrasSet2OpensAtItsFirstPage() {
        // The intent carries no extras, so this checks the fallbacks in MainActivity.onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImagePagerFragment2);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aPictureThatCannotBeLoadedShowsIcErrorAndToastsWhy() throws Exception {
        String kept = Constants.IMAGES3[7];
        // IMAGES3 is a shared static array; pointing entry 7 at a missing asset makes that page's
        // load fail, and the finally block puts the entry back for later tests.
        Constants.IMAGES3[7] = "assets://no_such_picture.jpg";
        try {
            View page = Launcher.loadShownPage(Launcher.launch(ImagePagerFragment3.INDEX, 7));

            Drawable shown = ((ImageView) page.findViewById(R.id.image)).getDrawable();
            // getDrawable returns a separate instance, so the check compares constant states,
            // which drawables from the same resource share.
            assertEquals(page.getResources().getDrawable(R.drawable.ic_error, null).getConstantState(), shown.getConstantState());
            assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
            // The page is expected to toast the reason for the failure, which is an I/O error
            // here.
            assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.IMAGES3[7] = kept;
        }
    }

    private static void assertShowsPicture(int fragmentIndex, int position, String[] set) throws Exception {
        MainActivity activity = Launcher.launch(fragmentIndex, position);
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = Launcher.loadShownPage(activity);

        assertEquals(100, pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        // Each picture is one shape in a colour of its own, drawn at its centre.
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap();
        Bitmap asset;
        try (InputStream in = activity.getAssets().open(set[position].substring("assets://".length()))) {
            asset = BitmapFactory.decodeStream(in);
        }
        // Only the centre pixels are compared, because the shown bitmap may be scaled and so need
        // not match the asset's size.
        assertSameColour(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** The loader decodes into RGB 565, which keeps 5 or 6 bits of each channel. */
    private static void assertSameColour(int expected, int actual) {
        // Shifts of 0, 8 and 16 pick out blue, green and red; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
            // Keeping 5 bits of an 8-bit channel drops its 3 low bits, which changes the channel
            // by up to 7, inside the allowed 12.
            assertTrue(String.format("#%06X shown for #%06X", actual & 0xffffff, expected & 0xffffff), difference <= 12);
        }
    }
}
