/*
 * Shows a swipeable set of images from Constants.IMAGES4 and lets the activity's button1 play an
 * mp3 asset for the page on screen. onCreateView builds the ViewPager with ImageAdapter and opens
 * it at the position passed in the arguments. Each page loads its image through the Universal
 * Image Loader singleton and shows a spinner until the load ends. When ViewPager settles on a
 * page, setPrimaryItem stores that position in Constants.Extra.IMAGE_POSITION4 and rebinds the
 * button. A click maps the position to an asset name and plays it through one MediaPlayer held by
 * the fragment. The isPlaying flag, shared by the click handler and the completion listener,
 * chooses between building a new player and restarting the current one.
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
 * The player fields and isPlaying belong to the fragment, not to a page, so every page's click
 * handler drives the same player. ImageAdapter is a non-static inner class, which is how it
 * reaches these fields and getActivity().
 */
public class ImagePagerFragment4 extends BaseFragment {

	/**
	 * Opened anew on each click from the asset chosen for the page, and closed once the player has
	 * been given the data source.
	 */
	AssetFileDescriptor afd;
	/**
	 * One player for all pages. A click creates a new one only when isPlaying is false; otherwise
	 * the existing player is stopped, reset and loaded again.
	 */
	MediaPlayer mPlayer;
    public static final int INDEX = 24;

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
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private boolean owner = false;

    /**
     * True from start() until the completion listener runs, or until the next click restarts
     * playback. It picks which branch the click handler takes.
     */
    boolean isPlaying = false;
    private int swipe = 0;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		ViewPager pager = rootView.findViewById(R.id.pager);
		// The adapter is built with the activity as its context, so page layouts are inflated with
		// the activity's theme.
		pager.setAdapter(new ImageAdapter(getActivity()));
		// getArguments() must not be null here, or this line throws. A missing key gives page 0.
		// The adapter is set first so the pager knows the page count, and ViewPager clamps an
		// index outside 0 to count minus 1.
		pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));
		return rootView;
	}

	/**
	 * The pager's source of pages. Each page is a layout holding an ImageView and a spinner, and
	 * the page view itself is the key that ViewPager tracks.
	 */
	private class ImageAdapter extends PagerAdapter {

		/**
		 * The page count is this array's length, and a page's position indexes it directly. The
		 * sound switch in setPrimaryItem uses the same numbering, so position 5 shows
		 * IMAGE_URLS[5] and plays paint_gouache.mp3.
		 */
		private String[] IMAGE_URLS = Constants.IMAGES4;

		private LayoutInflater inflater;
		private DisplayImageOptions options;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			// Options shared by every page. An empty URI shows ic_empty and a failed load shows
			// ic_error. resetViewBeforeLoading clears the ImageView before a new load. Images are
			// cached on disk, stretched to the view's exact size, decoded as RGB_565 (2 bytes per
			// pixel instead of 4), rotated by their EXIF data and faded in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the layout that instantiateItem returned, so it can be removed as a
			// View directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

            // Inflated without attaching, because the view is added by hand further down.
            // Attaching it here and again there would add it to the pager twice.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);


            // The load runs asynchronously, and the listener only switches the spinner. It is
            // shown when loading starts and hidden when the load either completes or fails. The
            // ImageLoader singleton must already be initialized, or displayImage throws.
            ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView,
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Each known failure type gets a short message. A type that none of
                            // the cases matches leaves message null.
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
                            // The toast uses the context of the view passed to the listener, not
                            // the fragment's context.
                            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

			// Index 0 puts the new page at the front of the pager's children; ViewPager lays pages
			// out by position, not by child order.
			view.addView(imageLayout, 0);

			// The returned layout is the key that isViewFromObject and destroyItem receive back.
			return imageLayout;

		}

		/**
		 * ViewPager may call this several times for the same page, and each call builds a new
		 * listener for the same position.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, final int position, Object object) {
			// ViewPager calls this with the page shown, so this static field holds that page's
			// position.
			Constants.Extra.IMAGE_POSITION4 = position;
			// Logs each settled position under the tag "MyTag".
			Log.d("MyTag", "IMAGE_POSITION4 is" + position);

            // The button plays the sound asset that belongs to this page
            ImageButton imageButton = getActivity().findViewById(R.id.button1);
            // This listener is set on a button owned by the activity, not on this page, so every
            // setPrimaryItem call replaces the listener from the call before, with the position of
            // the page on screen. The activity layout must contain button1, or the lookup returns
            // null and this call throws.
            imageButton.setOnClickListener(new View.OnClickListener() {
                // position is the value captured when this listener was set, so a click always
                // plays the sound of the page that was primary at that time.
                @Override
                public void onClick(View v) {


                    // Any failure while opening or playing, such as a missing asset or a prepare
                    // error, is caught here and only printed, so a click that fails plays nothing
                    // instead of crashing the activity.
                    try {

                        // This value also covers any position that no case below matches, so
                        // position 100 or above plays overcoat_1.mp3.
                        String soundFile = "overcoat_1";

                        // Maps page positions 0 to 99 to asset names in order. For example,
                        // position 24 gives "pendant", which becomes the asset "pendant.mp3".
                        switch(position) {
                            case 0:
                                soundFile = "overcoat_1";
                                break;
                            case 1:
                                soundFile = "overcoat_flared_overcoat";
                                break;
                            case 2:
                                soundFile = "overcoat_peak_lapel_overcoat";
                                break;
                            case 3:
                                soundFile = "pacifier";
                                break;
                            case 4:
                                soundFile = "paint_aquarelle";
                                break;
                            case 5:
                                soundFile = "paint_gouache";
                                break;
                            case 6:
                                soundFile = "paint_oil";
                                break;
                            case 7:
                                soundFile = "paint_roller";
                                break;
                            case 8:
                                soundFile = "pajamas";
                                break;
                            case 9:
                                soundFile = "pan_frying_pan";
                                break;
                            case 10:
                                soundFile = "pan_pancake_pan";
                                break;
                            case 11:
                                soundFile = "pan_saute_pan";
                                break;
                            case 12:
                                soundFile = "pants_1";
                                break;
                            case 13:
                                soundFile = "pants_bell_bottoms";
                                break;
                            case 14:
                                soundFile = "pants_tight";
                                break;
                            case 15:
                                soundFile = "paper_note";
                                break;
                            case 16:
                                soundFile = "pastel_sticks";
                                break;
                            case 17:
                                soundFile = "pen_1";
                                break;
                            case 18:
                                soundFile = "pen_felt_pen";
                                break;
                            case 19:
                                soundFile = "pen_fountain_pen";
                                break;
                            case 20:
                                soundFile = "pencil_1";
                                break;
                            case 21:
                                soundFile = "pencil_eye";
                                break;
                            case 22:
                                soundFile = "pencil_lip";
                                break;
                            case 23:
                                soundFile = "pencil_sharpener";
                                break;
                            case 24:
                                soundFile = "pendant";
                                break;
                            case 25:
                                soundFile = "pepper_mill";
                                break;
                            case 26:
                                soundFile = "perfume";
                                break;
                            case 27:
                                soundFile = "pet_bowl";
                                break;
                            case 28:
                                soundFile = "pet_carrier";
                                break;
                            case 29:
                                soundFile = "pin_push_pin";
                                break;
                            case 30:
                                soundFile = "pin_safety_pin";
                                break;
                            case 31:
                                soundFile = "pin_sewing_pin";
                                break;
                            case 32:
                                soundFile = "pincushion";
                                break;
                            case 33:
                                soundFile = "plate";
                                break;
                            case 34:
                                soundFile = "play_mat";
                                break;
                            case 35:
                                soundFile = "playground_1";
                                break;
                            case 36:
                                soundFile = "playground_merrygoround";
                                break;
                            case 37:
                                soundFile = "playpen";
                                break;
                            case 38:
                                soundFile = "pliers";
                                break;
                            case 39:
                                soundFile = "plunger";
                                break;
                            case 40:
                                soundFile = "pocket_watch";
                                break;
                            case 41:
                                soundFile = "potato_masher";
                                break;
                            case 42:
                                soundFile = "powder_baby_powder";
                                break;
                            case 43:
                                soundFile = "pram";
                                break;
                            case 44:
                                soundFile = "printer";
                                break;
                            case 45:
                                soundFile = "pullover";
                                break;
                            case 46:
                                soundFile = "radiator_central_heating";
                                break;
                            case 47:
                                soundFile = "rake";
                                break;
                            case 48:
                                soundFile = "range_electric";
                                break;
                            case 49:
                                soundFile = "range_gas";
                                break;
                            case 50:
                                soundFile = "razor";
                                break;
                            case 51:
                                soundFile = "refrigerator_fridge";
                                break;
                            case 52:
                                soundFile = "rice_cooker";
                                break;
                            case 53:
                                soundFile = "ring";
                                break;
                            case 54:
                                soundFile = "rolling_pin";
                                break;
                            case 55:
                                soundFile = "ruler_1";
                                break;
                            case 56:
                                soundFile = "ruler_triangle_ruler";
                                break;
                            case 57:
                                soundFile = "salt_or_pepper_shaker";
                                break;
                            case 58:
                                soundFile = "sandals_flip_flops";
                                break;
                            case 59:
                                soundFile = "sandals_open_toe_sandals";
                                break;
                            case 60:
                                soundFile = "sandals_pool_sandals";
                                break;
                            case 61:
                                soundFile = "sandals_toe_post_sandals";
                                break;
                            case 62:
                                soundFile = "sandbox";
                                break;
                            case 63:
                                soundFile = "sandwich_maker";
                                break;
                            case 64:
                                soundFile = "saw_bow_saw";
                                break;
                            case 65:
                                soundFile = "saw_hand_saw";
                                break;
                            case 66:
                                soundFile = "scales_1";
                                break;
                            case 67:
                                soundFile = "scales_kitchen_scales";
                                break;
                            case 68:
                                soundFile = "scarf_1";
                                break;
                            case 69:
                                soundFile = "scarf_silk_scarf";
                                break;
                            case 70:
                                soundFile = "scissors_1";
                                break;
                            case 71:
                                soundFile = "scissors_hair_scissors";
                                break;
                            case 72:
                                soundFile = "scissors_nail_scissors";
                                break;
                            case 73:
                                soundFile = "scratching_post";
                                break;
                            case 74:
                                soundFile = "screwdriver_cordless";
                                break;
                            case 75:
                                soundFile = "screwdriver_frearson";
                                break;
                            case 76:
                                soundFile = "screwdriver_slot";
                                break;
                            case 77:
                                soundFile = "seesaw";
                                break;
                            case 78:
                                soundFile = "sewing_machine";
                                break;
                            case 79:
                                soundFile = "shampoo";
                                break;
                            case 80:
                                soundFile = "shaver_electric";
                                break;
                            case 81:
                                soundFile = "shirt_long_sleeves";
                                break;
                            case 82:
                                soundFile = "shirt_polo_shirt";
                                break;
                            case 83:
                                soundFile = "shirt_short_sleeves";
                                break;
                            case 84:
                                soundFile = "shoes_cloth_shoes";
                                break;
                            case 85:
                                soundFile = "shoes_high_heel_pumps";
                                break;
                            case 86:
                                soundFile = "shoes_mary_jane_shoes";
                                break;
                            case 87:
                                soundFile = "shoes_moccasins";
                                break;
                            case 88:
                                soundFile = "shoes_sabots";
                                break;
                            case 89:
                                soundFile = "shoes_slingbacks";
                                break;
                            case 90:
                                soundFile = "shoes_sneakers";
                                break;
                            case 91:
                                soundFile = "shoes_suede_shoes";
                                break;
                            case 92:
                                soundFile = "shoes_velcro_sneakers";
                                break;
                            case 93:
                                soundFile = "shoes_wedges";
                                break;
                            case 94:
                                soundFile = "shorts_bermuda_shorts";
                                break;
                            case 95:
                                soundFile = "shorts_denim";
                                break;
                            case 96:
                                soundFile = "shorts_drawstring_waist";
                                break;
                            case 97:
                                soundFile = "shovel";
                                break;
                            case 98:
                                soundFile = "shower_head";
                                break;
                            case 99:
                                soundFile = "shower_stall";
                                break;

                        }

                        // openFd returns the asset's descriptor along with its start offset and
                        // length inside the package. That is why setDataSource below is given all
                        // three values rather than the descriptor alone.
                        afd = getContext().getAssets().openFd(soundFile + ".mp3");
                        // Nothing is playing, either on the first click or after the completion
                        // listener has released the last player, so a fresh player is built.
                        // Example: the first click on page 3 creates a player and starts
                        // pacifier.mp3.
                        if (!isPlaying) {
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
                                    afd.getLength());
                            // prepare() is synchronous and returns only when the player is ready,
                            // so it runs on the UI thread before start().
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        } else {
                            // A sound is still playing. The same player is reused: stop ends
                            // playback and reset returns it to the idle state, where setDataSource
                            // is allowed again. Example: a second click on page 3 before the sound
                            // ends restarts pacifier.mp3 from the beginning.
                            isPlaying = false;
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
                                    afd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        }
                        // The player keeps its own copy of the descriptor, so this one is closed.
                        afd.close();
                        // Set after every start, on whichever player is current. When playback
                        // ends, the player is released and isPlaying is cleared, so the next click
                        // takes the branch that creates a new player instead of touching the
                        // released one.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // mp is the player that finished, which frees its native
                                // resources. The mPlayer field still refers to it until the next
                                // click replaces it.
                                mp.release();
                                isPlaying = false;
                            }
                        });

                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            });
		}

		@Override
		public int getCount() {
			// One page per image URL. An empty array gives a pager with no pages.
			return IMAGE_URLS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page view matches its key only when both are the same object, because
			// instantiateItem returns the page view itself as the key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so ViewPager has nothing to hand back to restoreState.
			return null;
		}
	}
}
