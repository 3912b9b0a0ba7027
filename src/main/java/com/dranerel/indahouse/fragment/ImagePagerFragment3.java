/*
 * A pager of full-screen images, one page per entry of Constants.IMAGES3, where a tap on a button
 * in the host activity plays a sound for the page in view. onCreateView builds the pager around
 * the inner adapter, which loads each page's image through the ImageLoader singleton and shows a
 * spinner until the load ends. Each time the pager reports its current page, the adapter writes
 * that index to the static Constants.Extra.IMAGE_POSITION3 and rebinds the button. The fragment's
 * player and flag are shared by every listener bound this way, so a tap after a page change stops
 * the old sound.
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

/**
 * Shows the images of Constants.IMAGES3 in a pager. The activity's sound button plays an mp3 asset
 * chosen by the position of the page shown. The start page is read from the fragment arguments.
 */
public class ImagePagerFragment3 extends BaseFragment {

    public static final int INDEX = 23;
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



    /**
     * Descriptor for the asset picked by the latest tap. Each tap replaces it, and on the normal
     * path it is closed within the same tap, so no file stays open between taps.
     */
    AssetFileDescriptor afd;

    /**
     * The one player used by every click listener, whichever page bound it. It is built on the
     * first tap and again on the first tap after a sound ends, because the completion callback
     * releases it.
     */
    MediaPlayer mPlayer;

    private boolean owner=false;
    /**
     * True from a start until the completion callback runs. A tap reads it to choose between
     * building a new player and stopping and reloading the current one. The released player is
     * never touched again, because the same callback that releases it also clears this flag.
     */
    boolean isPlaying=false;
    private int swipe=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
        ViewPager pager = rootView.findViewById(R.id.pager);
        // getActivity() must be non-null here, which holds while the fragment is attached and
        // creating its view. The adapter keeps only the inflater made from it.
        pager.setAdapter(new ImageAdapter(getActivity()));
        // The fragment must have been given an arguments bundle, because getArguments() is
        // dereferenced directly. A bundle without the key starts at page 0. The call comes after
        // setAdapter because ViewPager ignores setCurrentItem while it has no adapter or no pages.
        pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));

        return rootView;
    }

    /**
     * Adapter that uses each page's root view as its key object. That is why destroyItem can cast
     * the key back to a View and why isViewFromObject can compare by equality.
     */
    private class ImageAdapter extends PagerAdapter {

        /**
         * Page i shows IMAGE_URLS[i], and the same index picks the sound in setPrimaryItem. The
         * images and the sound table therefore line up only while this array keeps its order.
         */
        private String[] IMAGE_URLS = Constants.IMAGES3;

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        /**
         * The display options are built once here and shared by every page this adapter creates.
         */
        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Empty URIs and failed loads show fixed drawables. Each reused view is cleared before
            // loading so an old image never flashes, and results are cached on disk. Images are
            // stretched to fill the view exactly and decoded as RGB_565, which uses two bytes per
            // pixel instead of four. EXIF rotation is applied, and images fade in over 300 ms.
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast is valid because instantiateItem returns the inflated layout itself as the
            // key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count follows the array length, so positions passed to instantiateItem stay
            // within its bounds.
            return IMAGE_URLS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The page is inflated without attaching it, then added to the container below, after
            // its load has been started.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);

            // The spinner is final so the loading listener can show and hide it for this page
            // only.
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

            // displayImage returns at once. The listener below then drives the spinner through
            // start, failure or completion of this page's load.
            ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Each failure type maps to a short English message. A type with no case here
                    // leaves the message null.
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
                    // Here view is the ImageView passed back by the loader, so its context is the
                    // one the page was inflated with.
                    Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // PagerAdapter requires the page to be added to the container before instantiateItem
            // returns. Index 0 puts it first among the container's children.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, final int position, Object object) {
            // ViewPager calls this with the page shown, so the shared position and, further down,
            // the button's listener follow the page on screen.
            Constants.Extra.IMAGE_POSITION3 = position;

            // Logs each call, including repeated calls for the same page, under the tag MyTag.
            Log.d("MyTag","IMAGE_POSITION3 is" + position);

            // The activity's sound button plays the asset named after the item on this page
            ImageButton button = getActivity().findViewById(R.id.button1);
            // The activity's layout must contain R.id.button1. Otherwise button is null and this
            // call throws when a page is shown.
            button.setOnClickListener(new View.OnClickListener() {
                // Each listener keeps the position it was created with. Replacing the listener on
                // every primary-item call is what makes a tap follow the page now shown.
                @Override
                public void onClick(View v) {
                    // Every step of the tap is inside this try, so a missing asset or a player
                    // error prints a stack trace and the tap has no other effect.
                    try {
                        // This default covers any position without a case. For example, position
                        // 100 or higher opens jacket_1.mp3, the same file as position 0.
                        String audio_name = "jacket_1";
                        // The asset name is the case's string plus .mp3. For example, position 23
                        // sets kettle_whistling, and the file opened below is
                        // kettle_whistling.mp3.
                        switch (position) {
                            case 0:
                                audio_name = "jacket_1";
                                break;
                            case 1:
                                audio_name = "jacket_bomber_jacket";
                                break;
                            case 2:
                                audio_name = "jacket_double_breasted";
                                break;
                            case 3:
                                audio_name = "jacket_down_jacket";
                                break;
                            case 4:
                                audio_name = "jacket_hooded";
                                break;
                            case 5:
                                audio_name = "jacket_motorcycle_jacket";
                                break;
                            case 6:
                                audio_name = "jacket_parka";
                                break;
                            case 7:
                                audio_name = "jacket_single_breasted";
                                break;
                            case 8:
                                audio_name = "jacket_tracksuit";
                                break;
                            case 9:
                                audio_name = "jar";
                                break;
                            case 10:
                                audio_name = "jeans_1";
                                break;
                            case 11:
                                audio_name = "jeans_baggy_fit";
                                break;
                            case 12:
                                audio_name = "jeans_boot_cut_fit";
                                break;
                            case 13:
                                audio_name = "jeans_cropped";
                                break;
                            case 14:
                                audio_name = "jeans_drop_crotch";
                                break;
                            case 15:
                                audio_name = "jeans_loose_fit";
                                break;
                            case 16:
                                audio_name = "jeans_regular_fit";
                                break;
                            case 17:
                                audio_name = "jeans_relaxed_fit";
                                break;
                            case 18:
                                audio_name = "jeans_skinny_fit";
                                break;
                            case 19:
                                audio_name = "jeans_slim_fit";
                                break;
                            case 20:
                                audio_name = "jumper";
                                break;
                            case 21:
                                audio_name = "kennel";
                                break;
                            case 22:
                                audio_name = "kettle_1";
                                break;
                            case 23:
                                audio_name = "kettle_whistling";
                                break;
                            case 24:
                                audio_name = "key_1";
                                break;
                            case 25:
                                audio_name = "key_electronic";
                                break;
                            case 26:
                                audio_name = "keyboard";
                                break;
                            case 27:
                                audio_name = "kitchen_hood";
                                break;
                            case 28:
                                audio_name = "knife_boning_knife";
                                break;
                            case 29:
                                audio_name = "knife_bread_knife";
                                break;
                            case 30:
                                audio_name = "knife_carving_knife";
                                break;
                            case 31:
                                audio_name = "knife_chef";
                                break;
                            case 32:
                                audio_name = "knife_chopper";
                                break;
                            case 33:
                                audio_name = "knife_cleaver";
                                break;
                            case 34:
                                audio_name = "knife_electric_knife";
                                break;
                            case 35:
                                audio_name = "knife_filleting_knife";
                                break;
                            case 36:
                                audio_name = "knife_table_knife";
                                break;
                            case 37:
                                audio_name = "ladder";
                                break;
                            case 38:
                                audio_name = "ladle";
                                break;
                            case 39:
                                audio_name = "lamp_energy_saving_lamp";
                                break;
                            case 40:
                                audio_name = "lamp_incandescent_bulb";
                                break;
                            case 41:
                                audio_name = "lamp_night_lamp";
                                break;
                            case 42:
                                audio_name = "laptop";
                                break;
                            case 43:
                                audio_name = "leash";
                                break;
                            case 44:
                                audio_name = "leg_warmers";
                                break;
                            case 45:
                                audio_name = "light_switch";
                                break;
                            case 46:
                                audio_name = "lip_palette";
                                break;
                            case 47:
                                audio_name = "litter_box";
                                break;
                            case 48:
                                audio_name = "lock_combination";
                                break;
                            case 49:
                                audio_name = "lock_padlock";
                                break;
                            case 50:
                                audio_name = "manicure_set";
                                break;
                            case 51:
                                audio_name = "marker";
                                break;
                            case 52:
                                audio_name = "mascara";
                                break;
                            case 53:
                                audio_name = "massager_electric";
                                break;
                            case 54:
                                audio_name = "measuring_jug";
                                break;
                            case 55:
                                audio_name = "meat_grinder";
                                break;
                            case 56:
                                audio_name = "meat_tenderizer";
                                break;
                            case 57:
                                audio_name = "microwave_oven";
                                break;
                            case 58:
                                audio_name = "mirror_makeup_mirror";
                                break;
                            case 59:
                                audio_name = "mittens";
                                break;
                            case 60:
                                audio_name = "mixer_hand_mixer";
                                break;
                            case 61:
                                audio_name = "mixer_stand_mixer";
                                break;
                            case 62:
                                audio_name = "modem";
                                break;
                            case 63:
                                audio_name = "mop_roller_mop";
                                break;
                            case 64:
                                audio_name = "mug";
                                break;
                            case 65:
                                audio_name = "musical_instrument_accordion";
                                break;
                            case 66:
                                audio_name = "musical_instrument_balalaika";
                                break;
                            case 67:
                                audio_name = "musical_instrument_castanets";
                                break;
                            case 68:
                                audio_name = "musical_instrument_clarinet";
                                break;
                            case 69:
                                audio_name = "musical_instrument_cymbals";
                                break;
                            case 70:
                                audio_name = "musical_instrument_drum";
                                break;
                            case 71:
                                audio_name = "musical_instrument_grand_piano";
                                break;
                            case 72:
                                audio_name = "musical_instrument_guitar";
                                break;
                            case 73:
                                audio_name = "musical_instrument_harp";
                                break;
                            case 74:
                                audio_name = "musical_instrument_lyre";
                                break;
                            case 75:
                                audio_name = "musical_instrument_maracas";
                                break;
                            case 76:
                                audio_name = "musical_instrument_melodica";
                                break;
                            case 77:
                                audio_name = "musical_instrument_piccolo_flute";
                                break;
                            case 78:
                                audio_name = "musical_instrument_reed_pipe";
                                break;
                            case 79:
                                audio_name = "musical_instrument_saxophone";
                                break;
                            case 80:
                                audio_name = "musical_instrument_synthesizer";
                                break;
                            case 81:
                                audio_name = "musical_instrument_tambourine";
                                break;
                            case 82:
                                audio_name = "musical_instrument_triangle";
                                break;
                            case 83:
                                audio_name = "musical_instrument_trombone";
                                break;
                            case 84:
                                audio_name = "musical_instrument_trumpet";
                                break;
                            case 85:
                                audio_name = "musical_instrument_tuba";
                                break;
                            case 86:
                                audio_name = "musical_instrument_violin_bow";
                                break;
                            case 87:
                                audio_name = "musical_instrument_xylophone";
                                break;
                            case 88:
                                audio_name = "muzzle";
                                break;
                            case 89:
                                audio_name = "nail_polish";
                                break;
                            case 90:
                                audio_name = "napkin";
                                break;
                            case 91:
                                audio_name = "necklace";
                                break;
                            case 92:
                                audio_name = "needle";
                                break;
                            case 93:
                                audio_name = "nightstand";
                                break;
                            case 94:
                                audio_name = "nippers";
                                break;
                            case 95:
                                audio_name = "notebook";
                                break;
                            case 96:
                                audio_name = "ottoman";
                                break;
                            case 97:
                                audio_name = "oven_1";
                                break;
                            case 98:
                                audio_name = "oven_glove";
                                break;
                            case 99:
                                audio_name = "overalls";
                                break;
                        }
                        // openFd only works for assets stored uncompressed in the package. A
                        // missing or compressed file throws here, the catch below only prints it,
                        // and the tap then does nothing. A new descriptor is opened on every tap
                        // and closed once the player has it.
                        afd = getContext().getAssets().openFd(audio_name + ".mp3");
                        // This branch runs on the first tap, and after a sound has finished and
                        // its player has been released.
                        if (isPlaying==false) {
                            mPlayer = new MediaPlayer();

                            // An uncompressed asset lives inside the package file, so the
                            // descriptor points into that file and the offset and length select
                            // just this asset's bytes.
                            mPlayer.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());

                            // prepare() runs synchronously on the click thread, so start() can
                            // follow right away without waiting for a prepared callback.
                            mPlayer.prepare();
                            mPlayer.start();

                            isPlaying=true;

                        } else {
                            // A tap while a sound plays stops it and restarts with the asset for
                            // this tap's page, which may come from a different page than the sound
                            // being stopped.
                            isPlaying=false;
                            mPlayer.stop();
                            // reset() returns the player to its idle state. setDataSource is only
                            // allowed in that state and would throw on a stopped player.
                            mPlayer.reset();
                            mPlayer.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();

                            isPlaying=true;
                        }
                        // The player keeps its own copy of the descriptor, so this one is closed.
                        afd.close();
                        // The listener is set again on every tap, after start. It applies to
                        // whichever player instance mPlayer holds at that moment.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Releasing here frees the player once its sound ends. Clearing
                                // isPlaying right after sends the next tap down the branch that
                                // builds a fresh player, never to the released one.
                                mp.release();
                                isPlaying=false;
                            }
                        });
                    } catch (Exception e) {
                        // The exception is only printed, and nothing is shown to the user.
                        // isPlaying keeps whatever value it had when the failure happened.
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Equality works because the key object returned by instantiateItem is the page view
            // itself.
            return view.equals(object);
        }

        /**
         * Nothing is restored. After the view is recreated, the start page comes only from the
         * fragment arguments.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager stores no adapter state for this fragment.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
