/*
 * Sets up the image loader and layout, then puts one pager fragment into the container. The
 * fragment is chosen from the intent's FRAGMENT_INDEX extra, and it gets its starting page through
 * its arguments. A missing or unknown index falls back to ImagePagerFragment2, and a missing
 * position falls back to page 0.
 */
package com.dranerel.indahouse;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.indahouse.fragment.ImagePagerFragment2;
import com.dranerel.indahouse.fragment.ImagePagerFragment3;
import com.dranerel.indahouse.fragment.ImagePagerFragment4;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the image pager fragment picked by the intent's FRAGMENT_INDEX, opened at its IMAGE_POSITION,
 * above the sound button that the fragment binds.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the savedInstanceState check, so a recreated activity also sets up the
        // loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.ac_main);
        // On recreation the fragment manager restores the earlier fragment with its arguments, so
        // adding another here would put a second fragment into the container.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        Fragment fragment;
        // Launching with no extras reaches the default branch, so ImagePagerFragment2 opens at
        // page 0.
        switch (intent.getIntExtra(Constants.Extra.FRAGMENT_INDEX, ImagePagerFragment2.INDEX)) {
            case ImagePagerFragment3.INDEX:
                fragment = new ImagePagerFragment3();
                break;
            case ImagePagerFragment4.INDEX:
                fragment = new ImagePagerFragment4();
                break;
            default:
                fragment = new ImagePagerFragment2();
                break;
        }
        Bundle args = new Bundle();
        // The position travels in the fragment's arguments, so it survives recreation with the
        // fragment.
        args.putInt(Constants.Extra.IMAGE_POSITION, intent.getIntExtra(Constants.Extra.IMAGE_POSITION, 0));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
