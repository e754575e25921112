package com.dalnolor.velraria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the framed picture as a PNG on external storage and has the media scanner add it, so
 * the gallery shows it.
 */
public class PictureWithFrameSaver {

	private static final String SHARED_FILE_NAME = "Pictures/VelraRia/VelraRia-share.png";

	/**
	 * Saves under one fixed name, for sharing; each share overwrites the last one.
	 */
	public static String save(Context context, Bitmap bitmap) throws IOException {
		return save(context, bitmap, SHARED_FILE_NAME);
	}

	/**
	 * Saves under the file name, relative to external storage's root, and returns the file's
	 * absolute path, or null when the bitmap could not be compressed.
	 */
	public static String save(Context context, Bitmap bitmap, String fileName) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("External storage is not mounted");
		}
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		file.getParentFile().mkdirs();
		FileOutputStream outputStream = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
				return null;
			}
		} finally {
			outputStream.close();
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		return file.getAbsolutePath();
	}
}
