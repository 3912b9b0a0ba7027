package com.dranerel.indahouse;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher does, with the set's FRAGMENT_INDEX and the page as extras,
 * and waits on the image loader's threads.
 */
public final class Launcher {

    private Launcher() {
    }

    public static MainActivity launch(int fragmentIndex, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.Extra.FRAGMENT_INDEX, fragmentIndex)
                .putExtra(Constants.Extra.IMAGE_POSITION, position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The page that the pager shows: the one laid out where the pager has scrolled to. */
    public static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** Runs the main looper until the shown page's spinner is hidden, for ten seconds at most. */
    public static View loadShownPage(MainActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        idleUntil(() -> shownPage(pager).findViewById(R.id.loading).getVisibility() == View.GONE);
        return shownPage(pager);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
