/*
 * Editor screen that combines the photo path received from MainActivity with a frame picked in
 * PhotoFrameChooserActivity, then lets the user share or save the result. onCreate immediately
 * starts the chooser for result. When the chooser returns OK, onActivityResult builds a
 * PhotoEditView from the static chosenFrame and the same path and puts it at index 0 of the frame
 * layout, replacing an earlier one. Both buttons render that view to a bitmap and write it with
 * PictureWithFrameSaver, or reopen the chooser if no view exists yet. Every button press also
 * loads an interstitial, which the listener shows once it is ready.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velraria.dettol.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.dalnolor.velraria.utils.BitmapFromViewLoader;
import com.dalnolor.velraria.utils.PictureWithFrameSaver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFrameEditActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
	/**
	 * The only request code this activity uses; onActivityResult ignores any other.
	 */
	private static final int FRAME_CHOOSER_ACTIVITY_REQUEST_CODE = 100;
	private static final String MOPUB_INTERSTITIAL_ID = "YOUR_MOPUB_INTERSTITIAL_ID";
	private static final String TAG = PhotoFrameEditActivity.class.getSimpleName();
	/**
	 * Static handoff slot for the selected frame bitmap. It is read in onActivityResult, so it
	 * must hold the frame before the chooser returns OK.
	 */
	public static Bitmap chosenFrame = null;
	private Button shareButton;
	private Button saveButton;
	/**
	 * Null until the first successful chooser result; both buttons check it before rendering.
	 */
	private PhotoEditView photoEditView;
	private MoPubInterstitial mInterstitial;
	private MoPubView mMoPubView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_frame_edit);
		
		// The listener is this activity, so onInterstitialLoaded below decides when the ad is
		// shown.
		mInterstitial = new MoPubInterstitial(this, MOPUB_INTERSTITIAL_ID);
		mInterstitial.setInterstitialAdListener(this);
		
		mMoPubView = (MoPubView) findViewById(R.id.adview);
        mMoPubView.setAdUnitId(MainActivity.MOPUB_ADUNIT_ID);
        mMoPubView.loadAd();
		
		// The chooser opens before the buttons are wired. If it is cancelled, the buttons reopen
		// it while photoEditView is still null.
		startPhotoFrameChooserActivity();

		initShareButton();
		initSaveinGalleryButton();
		
		Log.i(TAG, "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		// Ad objects are destroyed before super.onDestroy, and the banner reference is cleared so
		// it is destroyed at most once.
		mInterstitial.destroy();
		if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

	private void clearPreviouslyLoadedPhotoEditViewIfExists(
			LinearLayout frameWithPhotoLayout) {
		// New edit views are inserted at index 0, so when the layout holds more than two children,
		// the one at index 0 is the previous edit view and is removed. This runs before the new
		// view is added, so it counts only the old children.
		if (frameWithPhotoLayout.getChildCount() > 2) {
			frameWithPhotoLayout.removeViewAt(0);
		}
	}

	private void initShareButton() {
		shareButton = (Button) findViewById(R.id.send_to_email_button);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts an interstitial load on each press; onInterstitialLoaded shows it when it
				// arrives, whatever the outcome of sharing.
				mInterstitial.load();
				
				if(photoEditView == null){
					Toast.makeText(PhotoFrameEditActivity.this, "Choose your Frame", Toast.LENGTH_LONG).show();
					startPhotoFrameChooserActivity();
				}else{
				// The view is rendered at its current width.
				Bitmap bitmap = BitmapFromViewLoader.loadBitmapFromView(
						photoEditView, photoEditView.getWidth());
				
				Log.e(TAG, "bitmap Width = " + bitmap.getWidth() + ", height = "+ bitmap.getHeight());
				try {
					// The two-argument save picks its own location. The returned path is wrapped
					// as a file URI for ACTION_SEND, and the chooser lets the user pick the target
					// app.
					String filePath = PictureWithFrameSaver.save(
							PhotoFrameEditActivity.this, bitmap);
					Intent i = new Intent();
					i.setAction(Intent.ACTION_SEND);
					i.setType("image/*");
					i.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(filePath)));
					startActivity(Intent.createChooser(i, "Share Image"));
				} catch (IOException exception) {
					String errorMessage = PhotoFrameEditActivity.this.getResources()
							.getString(R.string.sdcard_write_error);
					Toast.makeText(PhotoFrameEditActivity.this, errorMessage,
							Toast.LENGTH_LONG).show();
				}
				}				
			}
		});
	}

	private void initSaveinGalleryButton() {
		saveButton = (Button) findViewById(R.id.show_frame_chooser);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mInterstitial.load();
				
				if(photoEditView == null){
					Toast.makeText(PhotoFrameEditActivity.this, "Choose your Frame", Toast.LENGTH_LONG).show();
					startPhotoFrameChooserActivity();
				}else{
				Bitmap bitmap = BitmapFromViewLoader.loadBitmapFromView(
						photoEditView, photoEditView.getWidth());
				try {
					// The relative name has the form Pictures/VelraRia/VelraRia-<14 timestamp
					// digits>.png. Two saves within the same second produce the same name.
					String fileName = "Pictures/VelraRia/";										
					String dateString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
					String appendString = "VelraRia-" + dateString +".png";			
					fileName = fileName + appendString;
					
					// This overload writes to the given relative name; the success toast appears
					// only when a non-null path comes back.
					String filePath = PictureWithFrameSaver.save(
							PhotoFrameEditActivity.this, bitmap, fileName);
					if(filePath != null)
					Toast.makeText(PhotoFrameEditActivity.this, "Save in Gallery Success!",
							Toast.LENGTH_LONG).show();
				} catch (IOException exception) {
					String errorMessage = PhotoFrameEditActivity.this.getResources()
							.getString(R.string.sdcard_write_error);
					Toast.makeText(PhotoFrameEditActivity.this, errorMessage,
							Toast.LENGTH_LONG).show();
				}
				}				
			}
		});		
	}
	private void startPhotoFrameChooserActivity() {
		// The path comes from the intent that started this activity and is forwarded to the
		// chooser under the same key.
		String savedPhotoPath = getIntent().getExtras().getString(MainActivity.PHOTO_PATH);
		if (savedPhotoPath != null) {
			Log.e(TAG, "savedPhotoPath = " + savedPhotoPath);
		}
		Intent photoFrameChooserActivityIntent = new Intent(this,
				PhotoFrameChooserActivity.class);
		photoFrameChooserActivityIntent.putExtra(MainActivity.PHOTO_PATH, savedPhotoPath);
		startActivityForResult(photoFrameChooserActivityIntent,
				FRAME_CHOOSER_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FRAME_CHOOSER_ACTIVITY_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// A missing path means there is nothing to edit, so the activity closes instead of
			// building a view.
			String savedPhotoPath = getIntent().getExtras()
					.getString(MainActivity.PHOTO_PATH);
			if (savedPhotoPath == null) {
				finish();
				return;
			}		
			LinearLayout frameWithPhotoLayout = (LinearLayout) findViewById(R.id.frame_with_photo_edit_layout);
			// chosenFrame is read here. The view is built and the old one removed before the new
			// view is inserted at the front of the layout.
			photoEditView = new PhotoEditView(this, chosenFrame, savedPhotoPath);
			clearPreviouslyLoadedPhotoEditViewIfExists(frameWithPhotoLayout);
			
			Log.e(TAG, "layout width = " + frameWithPhotoLayout.getWidth() + ", height = " +frameWithPhotoLayout.getHeight());
			
			frameWithPhotoLayout.addView(photoEditView, 0);
		}
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// isReady is checked again before show, so a load callback that arrives when the ad isn't
		// ready does nothing.
		if (mInterstitial.isReady()) {
			mInterstitial.show();
        } 				
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}
}
