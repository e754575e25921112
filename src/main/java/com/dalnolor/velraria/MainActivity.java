/*
 * Entry screen that gets a photo from the camera or from an image picker, turns it into a file
 * path and hands that path to PhotoFrameEditActivity. Both buttons start activities for result,
 * and onActivityResult tells the two apart by request code. It resolves the returned or written
 * image to a MediaStore row, and getRealPathFromURI reads the file path from that row. Because
 * hasImageCaptureBug returns true, capture always goes through a temporary file whose URI is held
 * in imagePathUri. That field is saved in onSaveInstanceState and restored in onCreate, while a
 * banner ad and analytics start/stop reporting run alongside.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velraria.dettol.R;
import com.mopub.mobileads.MoPubView;
import com.dalnolor.velraria.utils.OutputMediaFileUriGetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MainActivity extends Activity {

	private static final String APP_FOLDER_NAME = "PhotoFrames";
	/**
	 * Request codes only need to differ so onActivityResult can tell the camera result (100) from
	 * the picker result (200).
	 */
	private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
	private static final int SELECT_PHOTO_ACTIVITY_REQUEST_CODE = 200;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Bundle key under which imagePathUri is saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String IMAGE_PATH_URI = "imagePathUri";

    /**
     * Extra key for the resolved file path; PhotoFrameEditActivity reads the path with this same
     * constant.
     */
    public static final String PHOTO_PATH = "photoPath";
	public static final String MOPUB_ADUNIT_ID = "YOUR_MOPUB_ADUNIT_ID";
	
	private Button takePhotoButton;
	private Button selectPhotoButton;
	private Uri imagePathUri;
    private MoPubView mMoPubView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else because a camera result may be delivered to a freshly
		// recreated activity, and onActivityResult needs this URI to find the written file.
		if (savedInstanceState != null) {
			imagePathUri = savedInstanceState.getParcelable(IMAGE_PATH_URI);
		}
        // The window feature must be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		// The banner is looked up in the inflated layout, so this must follow setContentView;
		// onDestroy releases it.
		mMoPubView = (MoPubView) findViewById(R.id.adview);
        mMoPubView.setAdUnitId(MOPUB_ADUNIT_ID);
        mMoPubView.loadAd();

		initTakeAPhotoButton();
		initSelectAPhotoButton();

		PhotoFramesApplication application = (PhotoFramesApplication) getApplication();
		application.getTracker(PhotoFramesApplication.TrackerName.APP_TRACKER);
	}

	private void initSelectAPhotoButton() {
		selectPhotoButton = (Button) findViewById(R.id.select_a_photo_button);
		selectPhotoButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				startPhotoSelectionActivity();
			}
		});
	}

	private void startPhotoSelectionActivity() {
		Intent photoIntent = new Intent(Intent.ACTION_PICK);
		photoIntent.setType("image/*");
		startActivityForResult(photoIntent, SELECT_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	private void initTakeAPhotoButton() {
		takePhotoButton = (Button) findViewById(R.id.take_a_photo_button);
		takePhotoButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				startPhotoCapturingActivity();
			}
		});
	}
	
	/**
	 * Starts the camera with EXTRA_OUTPUT set to a file URI from OutputMediaFileUriGetter. The URI
	 * is kept in imagePathUri because the camera writes the picture to that file, and
	 * onActivityResult reads it back from the field. The field is saved with the instance state,
	 * since the activity can be recreated while the camera runs.
	 */
	private void startPhotoCapturingActivity() {
		Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// hasImageCaptureBug returns true, so EXTRA_OUTPUT is always set and the photo is read
		// from the file rather than from the result intent.
		if (hasImageCaptureBug()) {
			imagePathUri = new OutputMediaFileUriGetter(APP_FOLDER_NAME)
					.get(OutputMediaFileUriGetter.MEDIA_TYPE_IMAGE);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,  imagePathUri);
		} 
		startActivityForResult(photoIntent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
	}
	
	/**
	 * Converts the content URI to a file path and starts the editor with it. If the provider has
	 * no DATA column, getRealPathFromURI throws; the user sees a toast and no editor is started.
	 */
	private void startPhotoFrameEditActivtyWithAppendedPhotoPathUri(Uri photoUri) {
		String photoPath = null;
		try {
			photoPath = getRealPathFromURI(photoUri);
		} catch (UnsupportedImageServiceException e) {
			Toast.makeText(this, R.string.crash_toast_text, Toast.LENGTH_SHORT).show();			
			return;
		}	
		Intent photoFrameEditActivityIntent = new Intent(this, PhotoFrameEditActivity.class);

		Log.i(TAG, photoPath);
		
		photoFrameEditActivityIntent.putExtra(PHOTO_PATH, photoPath);
		startActivity(photoFrameEditActivityIntent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The two request-code checks are separate ifs, but the codes differ, so at most one
		// branch runs per result.
		if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {				
				Uri photoPathUri = null;
				if (hasImageCaptureBug()) {
					try {
						// The camera wrote to the file behind imagePathUri. insertImage copies it
						// into MediaStore and returns the new row's content URI as a string, and
						// the temporary file is then deleted. The editor therefore gets the
						// MediaStore copy's path, not the temp file.
						File imagePathFile = new File(imagePathUri.getPath());
						String photoUriString = 
								MediaStore.Images.Media.insertImage(
										getContentResolver(),
										imagePathFile.getAbsolutePath(),
										null, null);
						photoPathUri = Uri.parse(photoUriString);
						if (!imagePathFile.delete()) {
							Log.i(TAG, "Failed to delete " + imagePathFile);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					}
				} else {			
					photoPathUri = intent.getData();
				}
				startPhotoFrameEditActivtyWithAppendedPhotoPathUri(photoPathUri);
			} else if (resultCode == RESULT_CANCELED) {
				Log.i(TAG, "Capture image activity canceled");
			}
		}
		if (requestCode == SELECT_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "Select image activity return successfully");
				// The picker's URI is resolved directly; no copy is made.
				startPhotoFrameEditActivtyWithAppendedPhotoPathUri(intent.getData());
			} else if (resultCode == RESULT_CANCELED) {
				Log.i(TAG, "Select image activity canceled");
			}
		}
	}

	/**
	 * Returns true on every device, so both startPhotoCapturingActivity and the capture result
	 * handler take the EXTRA_OUTPUT file branch.
	 */
	public boolean hasImageCaptureBug() {
		ArrayList<String> devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire"); 
		devices.add("google/soju/crespo");

		String device = Build.BRAND + "/" + Build.PRODUCT + "/"
				+ Build.DEVICE;
		return true;
	}
	
	/**
	 * Queries the URI with no projection, moves to the first row and reads the DATA column. If
	 * that column is absent (index -1), the cursor is closed and UnsupportedImageServiceException
	 * is thrown. The cursor is closed on both the success path and the throw path.
	 */
	private String getRealPathFromURI(Uri contentUri)
			throws UnsupportedImageServiceException {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		cursor.moveToFirst();
		int idx = cursor
				.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
		if (idx == -1) {
			cursor.close();
			throw new UnsupportedImageServiceException(
					"Internet services is not supported");
		}
		String photoPath = cursor.getString(idx);
		cursor.close();
		return photoPath;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(IMAGE_PATH_URI, imagePathUri);
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset mean the banner is destroyed at most once.
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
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
		// Paired with reportActivityStop in onStop so analytics sees the span during which this
		// screen is started.
		GoogleAnalytics.getInstance(MainActivity.this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
