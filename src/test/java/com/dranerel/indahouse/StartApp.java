/*
 * Renders the app off screen under Robolectric and saves what it shows as a PNG file. It reads the
 * set and page from system properties and launches MainActivity through Launcher. It then waits
 * until the shown page has loaded, draws the window's decor view into a bitmap and writes that
 * bitmap to the target directory.
 */
package com.dranerel.indahouse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranerel.indahouse.fragment.ImagePagerFragment2;
import com.dranerel.indahouse.fragment.ImagePagerFragment3;
import com.dranerel.indahouse.fragment.ImagePagerFragment4;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app under Robolectric at set -Dset (2, 3 or 4)
 * and page -Dpage, waits for the picture shown and saves the window as target/indahouse-set*-page*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int set = Integer.getInteger("set", 2);
        int page = Integer.getInteger("page", 0);
        // Any set other than 3 or 4 opens set 2, but the file name keeps the given number; -Dset=7
        // saves set 2 as indahouse-set7-page0.png.
        int index = set == 3 ? ImagePagerFragment3.INDEX : set == 4 ? ImagePagerFragment4.INDEX : ImagePagerFragment2.INDEX;
        MainActivity activity = Launcher.launch(index, page);
        Launcher.loadShownPage(activity);

        View window = activity.getWindow().getDecorView();
        // setup() has already laid out the window, so its width and height are those of the screen
        // Robolectric gives the window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if that
        // directory has no target folder.
        File png = new File("target/indahouse-set" + set + "-page" + page + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // This line is not in a finally block, so a failure earlier skips it.
        ImageLoader.getInstance().destroy();
    }
}
