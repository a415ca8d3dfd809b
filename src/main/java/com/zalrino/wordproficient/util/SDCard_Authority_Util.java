/*
 * Three separate helpers. One reports whether external storage is mounted. One turns a picked
 * image URI into a file path: it uses the path of a file URI directly, queries the content
 * resolver for other URIs, and switches to the MediaStore images table for documents from the
 * media documents provider. One streams a file through an MD5 digest and compares the lower-case
 * hex result.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 存储卡、图片路径与文件MD5校验。
 */
public class SDCard_Authority_Util {

	public static boolean isSDCardEnable() {
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the file path of a picked image: a file URI's own path, or the data column of the
	 *         media row (a gallery document "image:ID" is looked up in MediaStore by its ID)
	 */
	public static String getPath(Context context, Uri uri) {
		// The scheme is compared ignoring case, so "FILE" also matches.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Uri contentUri = uri;
		String selection = null;
		String[] selectionArgs = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			// Example: the document ID "image:42" splits into "image" and "42", and 42 is the _ID
			// looked up.
			selectionArgs = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
		}
		String path = null;
		// Any other content URI is queried itself for the DATA column, with no selection.
		Cursor cursor = context.getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		// The path stays null when the query returns no cursor or no row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * @return true when the file's MD5 in hex equals md5, ignoring case
	 */
	public static boolean checkFile(String md5, File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so that callers deal with a single exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		// The finally block closes the stream even when a read throws.
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff turns the signed byte into 0..255, so %02x always writes two digits; for
			// example, byte -1 becomes 255 and is written "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		// The comparison ignores case, so an upper-case expected hash also matches; a null md5
		// gives false.
		return sb.toString().equalsIgnoreCase(md5);
	}
}
