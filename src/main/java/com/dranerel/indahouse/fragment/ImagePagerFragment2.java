/*
 * Shows a swipeable pager of images whose URLs come from Constants.IMAGES2, and plays a matching
 * MP3 asset when a button in the hosting activity is tapped. onCreateView installs the inner
 * ImageAdapter and jumps to the position passed in the fragment arguments. The adapter loads each
 * page through Universal Image Loader, showing a spinner while loading and a toast on failure.
 * Whenever the pager reports its primary page, setPrimaryItem stores that position in a shared
 * static field and rebinds the activity's button so a click plays that page's sound. The fields
 * afd, mPlayer and isPlaying are shared by every click, so a tap while a sound is playing stops it
 * before the new one starts.
 */
package com.dranerel.indahouse.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.indahouse.Constants;
import com.dranerel.indahouse.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImagePagerFragment2 extends BaseFragment {

    public static final int INDEX = 22;

    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private static final String PRODUCT_IDNOADS = "animalcards_no_ads";

    private static final String PRODUCT_ID0 = "animalcards_allsets";
    private static final String PRODUCT_ID1 = "animalcards_set_1";
    private static final String PRODUCT_ID2 = "animalcards_set_2";
    private static final String PRODUCT_ID3 = "animalcards_set_3";
    private static final String PRODUCT_ID4 = "animalcards_set_4";
    private static final String PRODUCT_ID5 = "animalcards_set_5";
    private static final String PRODUCT_ID6 = "animalcards_set_6";
    private static final String PRODUCT_ID7 = "animalcards_set_7";
    private static final String PRODUCT_ID8 = "animalcards_set_8";
    private static final String PRODUCT_ID9 = "animalcards_set_9";
    private static final String PRODUCT_ID10 = "animalcards_set_10";

    private boolean owner = false;

    /**
     * Descriptor of the MP3 asset chosen by the latest click; it is reassigned on every click and
     * closed once the player has been given its data source.
     */
    AssetFileDescriptor afd;
    /**
     * Player shared across clicks: a new one is created when nothing is playing, otherwise the
     * current one is stopped, reset and loaded with the new asset.
     */
    MediaPlayer mPlayer;
    /**
     * Set to true after start() and back to false by the completion listener or at the start of
     * the replay branch; it decides whether a click creates a new player or reuses mPlayer.
     */
    boolean isPlaying = false;

    private int swipe = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);

        final ViewPager pager = rootView.findViewById(R.id.pager);
        // The activity context is what the adapter uses to build its page inflater.
        pager.setAdapter(new ImageAdapter(getActivity()));
        // Opens on the position stored in the fragment arguments, or 0 when the key is absent;
        // getArguments() must not be null, so arguments have to be set before the fragment is
        // shown. ViewPager clamps an out-of-range index to the first or last page.
        pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));

        return rootView;
    }

    /**
     * Inner class rather than static so its callbacks can reach getActivity(), getContext() and
     * the fragment's player fields. Page positions map one to one onto IMAGE_URLS indexes and onto
     * the sound names chosen in setPrimaryItem.
     */
    private class ImageAdapter extends PagerAdapter {

        /**
         * Page i displays IMAGE_URLS[i], and getCount returns this array's length, so the pager
         * never asks for an index outside it.
         */
        private String[] IMAGE_URLS = Constants.IMAGES2;

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ImageAdapter(Context context) {
            // Page layouts are inflated with the context given at construction, which is the
            // fragment's activity.
            inflater = LayoutInflater.from(context);

            // One options object is shared by every page. An empty URI shows ic_empty and a failed
            // load shows ic_error. Resetting before loading clears any old bitmap from the view.
            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 by 1000 image
            // needs about 2 MB rather than 4 MB. EXIF orientation is honoured and each image fades
            // in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();


        }

        /**
         * Builds one page: an image loaded by URL and a spinner shown while it loads.
         */
        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {

            // Inflated without attaching, because the layout is added to the pager by hand further
            // down, once loading has been started.
            final View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

            // The spinner and image view belong to this page's own layout, so each listener only
            // toggles its own page's spinner even when several pages load at once.
            ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The spinner stays visible until either the failure or the completion
                    // callback hides it.
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Turns the library's failure type into a short readable message for the
                    // toast.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    // The toast takes its context from the view handed to the callback, which is
                    // this page's image view.
                    Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                    // After a failure the spinner is hidden and the ic_error image configured in
                    // the options is left on screen.
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success only the spinner needs hiding; the fade-in displayer has already
                    // set the bitmap.
                    spinner.setVisibility(View.GONE);
                }
            });

            // The inflated layout is both the child added to the pager and the key object
            // returned, which isViewFromObject and destroyItem later receive.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * ViewPager can call this more than once for the same page while it lays out and scrolls,
         * so the click listener is rebound each time and only the most recent binding takes
         * effect.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, final int position, Object object) {
            // ViewPager calls this with the page shown, so this shared field and the button
            // listener below hold that page's position.
            Constants.Extra.IMAGE_POSITION2 = position;
            // Debug log of the page that just became primary.
            Log.d("MyTag", "IMAGE_POSITION2 is" + position);
            // The button is looked up in the activity's layout, not in the page, so the activity
            // must be present and its layout must contain button1.
            ImageButton button = getActivity().findViewById(R.id.button1);
            // The listener captures the final position, so a click plays the sound of the page
            // that was primary when the listener was bound.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure in here, such as a missing asset, an I/O error or a player in
                    // the wrong state, is caught, so the click leaves no visible result apart from
                    // the printed stack trace.
                    try {
                        // Sound asset name for the page at this position
                        String fileName = "citrus_juicer_manual";
                        // Position 0 and any position above 99 keep the default name; for example
                        // position 5 gives clock_hourglass, and position 120 falls back to
                        // citrus_juicer_manual.
                        switch (position) {
                            case 1:
                                fileName = "clip_binder_clip";
                                break;
                            case 2:
                                fileName = "clip_paper_clip";
                                break;
                            case 3:
                                fileName = "clock_alarm_clock";
                                break;
                            case 4:
                                fileName = "clock_grandfather_clock";
                                break;
                            case 5:
                                fileName = "clock_hourglass";
                                break;
                            case 6:
                                fileName = "clock_wall_clock";
                                break;
                            case 7:
                                fileName = "coat_fur_coat";
                                break;
                            case 8:
                                fileName = "coat_shearling_coat";
                                break;
                            case 9:
                                fileName = "coat_stand_collar";
                                break;
                            case 10:
                                fileName = "coat_wrap_coat";
                                break;
                            case 11:
                                fileName = "colander";
                                break;
                            case 12:
                                fileName = "collar";
                                break;
                            case 13:
                                fileName = "comb";
                                break;
                            case 14:
                                fileName = "compact_disc";
                                break;
                            case 15:
                                fileName = "compact_powder";
                                break;
                            case 16:
                                fileName = "computer_1";
                                break;
                            case 17:
                                fileName = "computer_mouse";
                                break;
                            case 18:
                                fileName = "cooking_pot_with_lid";
                                break;
                            case 19:
                                fileName = "cooking_spatula";
                                break;
                            case 20:
                                fileName = "corkscrew_1";
                                break;
                            case 21:
                                fileName = "corkscrew_wing_corkscrew";
                                break;
                            case 22:
                                fileName = "corset";
                                break;
                            case 23:
                                fileName = "cotton_pad";
                                break;
                            case 24:
                                fileName = "cotton_swab";
                                break;
                            case 25:
                                fileName = "couch";
                                break;
                            case 26:
                                fileName = "crib";
                                break;
                            case 27:
                                fileName = "crop_top";
                                break;
                            case 28:
                                fileName = "cup_and_saucer";
                                break;
                            case 29:
                                fileName = "cutting_board";
                                break;
                            case 30:
                                fileName = "detergent";
                                break;
                            case 31:
                                fileName = "diadem";
                                break;
                            case 32:
                                fileName = "diaper";
                                break;
                            case 33:
                                fileName = "dish_rack";
                                break;
                            case 34:
                                fileName = "dishwasher";
                                break;
                            case 35:
                                fileName = "door";
                                break;
                            case 36:
                                fileName = "drain_pipe";
                                break;
                            case 37:
                                fileName = "dress_cocktail_dress";
                                break;
                            case 38:
                                fileName = "dress_fitted_dress";
                                break;
                            case 39:
                                fileName = "dress_hoodie";
                                break;
                            case 40:
                                fileName = "dress_peplum_dress";
                                break;
                            case 41:
                                fileName = "dress_safari_dress";
                                break;
                            case 42:
                                fileName = "dress_shift_dress";
                                break;
                            case 43:
                                fileName = "dress_spaghetti_strap";
                                break;
                            case 44:
                                fileName = "dress_z_form";
                                break;
                            case 45:
                                fileName = "drill";
                                break;
                            case 46:
                                fileName = "dustpan";
                                break;
                            case 47:
                                fileName = "e_reader";
                                break;
                            case 48:
                                fileName = "earrings_1";
                                break;
                            case 49:
                                fileName = "earrings_pussets";
                                break;
                            case 50:
                                fileName = "easel";
                                break;
                            case 51:
                                fileName = "electric_coffee_grinder";
                                break;
                            case 52:
                                fileName = "electric_cooker";
                                break;
                            case 53:
                                fileName = "epilator";
                                break;
                            case 54:
                                fileName = "eraser";
                                break;
                            case 55:
                                fileName = "fabric";
                                break;
                            case 56:
                                fileName = "fan_table_fan";
                                break;
                            case 57:
                                fileName = "fireplace";
                                break;
                            case 58:
                                fileName = "flash_drive";
                                break;
                            case 59:
                                fileName = "fork_1";
                                break;
                            case 60:
                                fileName = "fork_carving_fork";
                                break;
                            case 61:
                                fileName = "fork_dessert";
                                break;
                            case 62:
                                fileName = "funnel";
                                break;
                            case 63:
                                fileName = "glass_1";
                                break;
                            case 64:
                                fileName = "glass_brandy_cognac";
                                break;
                            case 65:
                                fileName = "glass_champagne_coupe";
                                break;
                            case 66:
                                fileName = "glass_champagne";
                                break;
                            case 67:
                                fileName = "glass_cocktail_martini";
                                break;
                            case 68:
                                fileName = "glass_hurricane";
                                break;
                            case 69:
                                fileName = "glass_sherry";
                                break;
                            case 70:
                                fileName = "glass_z_cleaner";
                                break;
                            case 71:
                                fileName = "glasses_1";
                                break;
                            case 72:
                                fileName = "glasses_sunglasses";
                                break;
                            case 73:
                                fileName = "gloves_1";
                                break;
                            case 74:
                                fileName = "gloves_cleaning_gloves";
                                break;
                            case 75:
                                fileName = "grater_1";
                                break;
                            case 76:
                                fileName = "grater_4_sided";
                                break;
                            case 77:
                                fileName = "hair_clipper";
                                break;
                            case 78:
                                fileName = "hair_dryer";
                                break;
                            case 79:
                                fileName = "hall_wardrobe";
                                break;
                            case 80:
                                fileName = "hammer_1";
                                break;
                            case 81:
                                fileName = "hammer_claw_hammer";
                                break;
                            case 82:
                                fileName = "hamster_wheel";
                                break;
                            case 83:
                                fileName = "hand_pruners_pruning_shears";
                                break;
                            case 84:
                                fileName = "hanger";
                                break;
                            case 85:
                                fileName = "hard_drive";
                                break;
                            case 86:
                                fileName = "hat_beret";
                                break;
                            case 87:
                                fileName = "hat_peruvian";
                                break;
                            case 88:
                                fileName = "hat_straw_hat";
                                break;
                            case 89:
                                fileName = "hat_winter_beanie_toque";
                                break;
                            case 90:
                                fileName = "hat_winter_bobble_hat";
                                break;
                            case 91:
                                fileName = "hat_winter_trapper_hat";
                                break;
                            case 92:
                                fileName = "headphones_over_ear";
                                break;
                            case 93:
                                fileName = "hoe";
                                break;
                            case 94:
                                fileName = "hoodie_full_zip";
                                break;
                            case 95:
                                fileName = "hose";
                                break;
                            case 96:
                                fileName = "hot_rollers";
                                break;
                            case 97:
                                fileName = "infrared_heater";
                                break;
                            case 98:
                                fileName = "iron_1";
                                break;
                            case 99:
                                fileName = "iron_curling";
                                break;
                        }

                        // Opens the asset named fileName plus ".mp3"; AssetManager.openFd only
                        // works for assets stored uncompressed in the package, and getContext()
                        // needs the fragment to still be attached.
                        afd = getContext().getAssets().openFd(fileName + ".mp3");
                        // With nothing playing, a fresh player is created so that one released by
                        // the completion listener is not reused.
                        if (isPlaying == false) {
                            mPlayer = new MediaPlayer();
                            // The descriptor points into the whole package file, so the start
                            // offset and length limit playback to this asset's bytes.
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // prepare() is synchronous and blocks the main thread until the player
                            // is ready.
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        } else {
                            // When a sound is still playing it is stopped, and reset() returns the
                            // player to its idle state, which MediaPlayer requires before
                            // setDataSource can be called again.
                            isPlaying = false;
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        }
                        // The player keeps its own copy of the descriptor, so this one is closed.
                        afd.close();
                        // The listener is attached after start(). When playback finishes it
                        // releases the player and clears isPlaying, so the next click takes the
                        // branch that builds a new player.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Releasing frees the player's native resources; after this the
                                // object cannot be prepared or started again.
                                mp.release();
                                isPlaying = false;
                            }
                        });
                    } catch (Exception e) {
                        // The stack trace is the only record of a failed playback attempt.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The object passed in is the layout returned by instantiateItem, so it can be removed
         * from the container directly.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Page count equals the number of image URLs, so the sound mapping above only covers
            // pages 0 to 99.
            return IMAGE_URLS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, so identity of view and key decides
            // which page a child belongs to.
            return view.equals(object);
        }

        /**
         * Nothing is restored, and saveState returns null, so the adapter keeps no state of its
         * own across configuration changes.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
