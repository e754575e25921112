package com.dalnolor.velraria.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes file URIs for new media files in the app's folder under the public Pictures folder.
 */
public class OutputMediaFileUriGetter {

	private static final String TAG = OutputMediaFileUriGetter.class.getSimpleName();
	public static final int MEDIA_TYPE_IMAGE = 1;
	private final String folderName;

	public OutputMediaFileUriGetter(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Returns a file URI for a new time-stamped .jpg when the type is MEDIA_TYPE_IMAGE, making the
	 * folder first; null for any other type or when the folder can't be made.
	 */
	public Uri get(int type) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), folderName);
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.e(TAG, "Failed to create " + mediaStorageDir);
			return null;
		}
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return Uri.fromFile(new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg"));
	}
}
