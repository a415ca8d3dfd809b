/*
 * Lets the user pick a head icon from the gallery or the camera, crop it to a square, save it per
 * user and show it. Building an instance shows the choice dialog at once, and onClick starts the
 * gallery or camera activity, whose result reaches the host activity's onActivityResult with
 * request code 0 or 1. startPhotoZoom sends a picture Uri to the crop activity under code 2, and
 * getImageToView takes the cropped bitmap from that result, writes it to a file and records the
 * file's path in shared preferences. forResults gives an instance for those later steps without
 * opening the dialog again.
 */
package com.zalrino.wordproficient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadIconUtil implements android.content.DialogInterface.OnClickListener {

	/**
	 * Every request is started through this activity, so each result comes back to its
	 * onActivityResult.
	 */
	private Activity activity;

	/**
	 * Request codes given to startActivityForResult; the host's onActivityResult sees these same
	 * values and has to tell the three results apart by them.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_ZOOM_CODE = 2;

	/**
	 * The position of each entry is the which value that onClick switches on: 0 for gallery, 1 for
	 * camera.
	 */
	private String[] items = new String[] { "本地图片", "拍照" };

	public HeadIconUtil(Activity activity) {
		this.activity = activity;

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("头像设置");
		dialog.setItems(items, this);

		// The negative button reports which = DialogInterface.BUTTON_NEGATIVE (-2) to the same
		// listener; no case matches it, so cancelling only dismisses the dialog.
		dialog.setNegativeButton("取消", this);

		dialog.show();

	}

	/** Binds the activity without the dialog, for results that reach a screen the system has recreated. */
	public static HeadIconUtil forResults(Activity activity) {
		HeadIconUtil util = new HeadIconUtil();
		util.activity = activity;
		return util;
	}

	private HeadIconUtil() {
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// 去相册中去取得头像
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");

			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;
		case 1:
			// 打开拍照程序，通过摄像头拍摄头像
			Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (SDCard_Authority_Util.isSDCardEnable()) {
				// With EXTRA_OUTPUT the camera writes the full photo to this file instead of
				// returning a small thumbnail; when the card check fails the extra is left out,
				// but the camera is still started.
				intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Configure.frompath+"Img/", "temp_headIcon.png")));
			}
			else {
				
				Toast_Util.ToastString(activity, "未找到存储卡或存储空间不足，无法存储照片！");
			}

			activity.startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);
			break;
		}

	}

	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		// From KitKat on, the Uri is resolved to a file path by SDCard_Authority_Util.getPath and
		// rebuilt as a file Uri; older versions pass the Uri through unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String path = SDCard_Authority_Util.getPath(activity, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		}
		else {
			intent.setDataAndType(uri, "image/*");

		}

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		// return-data asks the crop activity to put the 320x320 bitmap in the result extras under
		// "data", the key getImageToView reads.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, RESULT_ZOOM_CODE);

	}

	@SuppressWarnings("deprecation")
	public void getImageToView(Intent data, ImageView iv_icon) {

		// With no extras nothing is saved and the view keeps its old image.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			Drawable drawable = new BitmapDrawable(photo);

			// 获取bitmap
			Bitmap bmp = extras.getParcelable("data");

			if (bmp != null) {
				FileOutputStream out = null;
				File file = new File(Configure.frompath+"Img/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is per user, e.g. <frompath>Img/<userId>.png. The path is saved
				// under "headIcon_<userId>" after the bitmap is written.
				String fileName = file.toString() + "/" + SharedPreferencesUtil.GetUserID() + ".png";

				SharedPreferences mSharedPreferences = activity.getSharedPreferences("WordProficient", Context.MODE_PRIVATE);
				try {
					// The preference is written only after the stream opens, so a failed open
					// keeps the previously saved path.
					out = new FileOutputStream(fileName);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					mSharedPreferences.edit().putString("headIcon_" + SharedPreferencesUtil.GetUserID(), fileName).commit();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				finally {
					if (out != null) {
						try {
							out.flush();
							out.close();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Runs even when the bitmap is null or saving failed.
			iv_icon.setImageDrawable(drawable);

		}
	}
}
