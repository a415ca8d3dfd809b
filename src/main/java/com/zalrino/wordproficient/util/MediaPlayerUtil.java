/*
 * Plays audio from app assets, external storage or a network URL through one MediaPlayer shared by
 * the whole process, and creates the folders that hold the app's media. Each play method resets
 * that player first, so a new call cuts off whatever was playing. getMP3Duration also resets it,
 * so reading a duration abandons the current playback. Errors are logged and swallowed, so a
 * failed call leaves the player silent instead of throwing.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtil {
	private static final String TAG = "MediaPlayerUtil";

	public static MediaPlayer getInstance() {
		return MediaPlayerHolder.INSTANCE;
	}

	/**
	 * 音频播放类
	 */
	public static void play(final Context ctx, final String assetUrl_easy) {

		AssetFileDescriptor afd = null;
		try {
			// openFd gives a descriptor into the packed asset file, so the start offset and length
			// below are what limit playback to this asset's bytes. openFd fails for compressed
			// assets, and that exception is caught below.
			afd = ctx.getAssets().openFd(assetUrl_easy);
			getInstance().reset();
			Log.e(TAG, "reset");
			getInstance().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			Log.e(TAG, "setDataSource");
			// Preparation is asynchronous: playback starts in onPrepared, and the descriptor is
			// closed in finally right after these calls return.
			getInstance().prepareAsync();
			Log.e(TAG, "prepare");
			getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					// 缓冲结束开始播放
					Log.d(TAG, "preparedfinished");
					player.start();
				}
			});
			getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// Returning false tells MediaPlayer the error was not handled, so it then calls
				// any completion listener.
				public boolean onError(MediaPlayer player, int what, int extra) {
					Log.e(TAG, "onError");
					player.stop();
					return false;

				}
			});
		}
		catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		}
		finally {
			if (afd != null) {
				try {
					afd.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 功能说明：播放存储卡上的音频 入参说明：
	 *
	 * @param ctx
	 * @param SdUrl
	 */
	public static void playFromSdCard(final Context ctx, final String SdUrl) {
		try {
			// The path is plain concatenation, so SdUrl must begin with a separator; "/a/b.mp3"
			// gives <external dir>/a/b.mp3. If the file is missing, nothing happens.
			final String soundPath = Environment.getExternalStorageDirectory() + SdUrl;
			Log.e(TAG, "soundPath:" + soundPath);
			File sound = new File(soundPath);
			if (sound.exists()) {
				getInstance().reset();
				Log.e(TAG, "reset");
				getInstance().setDataSource(soundPath);
				Log.e(TAG, "setDataSource");
				// Synchronous prepare blocks the calling thread until the file is loaded.
				getInstance().prepare();
				Log.e(TAG, "prepare");
				getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer player) {
						// 缓冲结束开始播放
						Log.d(TAG, "preparedfinished");
						player.start();
					}
				});
				getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer player, int what, int extra) {
						Log.e(TAG, "onError");
						player.stop();
						return false;

					}
				});
			}
		}
		catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		}
	}

	/**
	 * 功能说明：播放网络音频 入参说明：
	 *
	 * @param ctx
	 * @param url
	 */
	public static void playFromIntenet(final Context ctx, final String url) {
		try {
			Log.e(TAG, "url:" + url);

			getInstance().reset();
			Log.e(TAG, "reset");
			getInstance().setDataSource(url);
			Log.e(TAG, "setDataSource");
			// For a URL, this synchronous prepare waits on the network, blocking the calling
			// thread until enough data has arrived.
			getInstance().prepare();
			Log.e(TAG, "prepare");
			getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					// 缓冲结束开始播放
					Log.d(TAG, "preparedfinished");
					player.start();
				}
			});
			getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer player, int what, int extra) {
					Log.e(TAG, "onError");
					player.stop();
					return false;

				}
			});
		}
		catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stop() {
		// The isPlaying check makes stop run only while playback is under way.
		if (getInstance() != null && getInstance().isPlaying()) {
			getInstance().stop();
		}
	}

	/**
	 * 获取指定音频文件的时长 返回值 0：未获取到时长 非零：音频的时长(毫秒)
	 *
	 */
	public static int getMP3Duration(String path) {
		Log.e(TAG, "获取指定音频文件时长");
		int duration = 0;
		// The reset sits outside the try, so current playback is dropped even when the path is
		// bad; on any failure, duration stays 0.
		getInstance().reset();

		try {
			getInstance().setDataSource(path);
			getInstance().prepare(); // 装载流媒体
			duration = getInstance().getDuration();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (getInstance().isPlaying()) {
				getInstance().stop();
			}
		}
		return duration;
	}

	/**
	 * 创建隐藏文件来达到屏蔽多媒体资源的功能
	 *
	 */
	public static void createNomedia() {
		// The directory is created only if external storage is mounted; otherwise createNewFile
		// below fails, and its IOException is printed.
		createFileDirectory(Configure.frompath);
		// A .nomedia file tells Android's media scanner to skip this folder, keeping the app's
		// files out of galleries and music players.
		File nomedia = new File(Configure.frompath, ".nomedia");

		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 创建文件夹判断是否存在，不存在创建
	 */
	public static void createFileDirectory(String filePath) {
		if (sdCardExists()) {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		else {
			Log.e("U", "SD卡不存在..");
		}
	}

	/**
	 * 判断Sdcard是否存在
	 */
	public static boolean sdCardExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
	 * guarantees it is built only once.
	 */
	private static class MediaPlayerHolder {
		static final MediaPlayer INSTANCE = new MediaPlayer();
	}
}
