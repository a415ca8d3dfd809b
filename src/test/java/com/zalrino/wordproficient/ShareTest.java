/*
 * Exercises the task-finished screen's share dialog through SDK classes whose static fields record
 * the last request, the last activity and the last text or bitmap. Before each test, every such
 * field is cleared, a user is set up and given unit 111's word list, and the screen is opened with
 * the main looper run on past its onStart work. share opens the dialog and taps one of six cells;
 * the tests then check what each target received, a QQ share from a reopened screen, and that
 * nothing is sent without a network. ShareType is static and a QQ share sets it to "qq", so it is
 * reset both before and after each test.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.TaskfinishedActivity;
import com.zalrino.wordproficient.share.MyQQShare;
import com.zalrino.wordproficient.share.ScreenShot;
import com.zalrino.wordproficient.share.WeixinShare;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.RemberModule;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.weight.MyShareToDialog;
import com.zalrino.wordproficient.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share grid of the task-finished screen, through the SDK stand-ins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {
	/**
	 * The screen under test, replaced by a new one in qqShareFromALaterScreen.
	 */
	TaskfinishedActivity finished;

	@Before
	public void finishUnit() throws Exception {
		// TaskfinishedActivity.onStart posts a runnable that runs "input keyevent 4" on the host while ShareType is "qq".
		MyShareToDialog.ShareType = "0";
		// These fields are static and outlive a test, and withoutNetworkNothingIsSent depends on
		// them starting null.
		MyQQShare.mQqShare = null;
		MyQQShare.tencent = null;
		WeixinShare.api = null;
		Constants.mAccessToken = null;
		Constants.mSsoHandler = null;
		IWXAPI.lastReq = null;
		Tencent.lastShare = null;
		Tencent.lastActivity = null;
		StatusesAPI.lastText = null;
		UMSocialService.lastShare = null;
		LearnTest.importAndLogIn(this);
		// The word list goes into the Session before the screen opens, under the same unit id
		// "111" that is passed as the extra.
		Session.getSession().put("wordList", new RemberModule().selectWords(RuntimeEnvironment.getApplication(), "111"));
		finished = open(TaskfinishedActivity.class, new Intent().putExtra("unitID", "111"));
		// let the onStart runnable pass while ShareType is still "0"
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@After
	public void noQqShareLeft() {
		// A QQ share leaves this at "qq", which would otherwise carry into the next test.
		MyShareToDialog.ShareType = "0";
		MyQQShare.tencent = null;
	}

	/** Presses share and taps the target; gives the dialog, closed by then. */
	Dialog share(int target) {
		// Clears earlier toasts, so a wait on a toast's text cannot match the message from a
		// previous share.
		ShadowToast.reset();
		finished.findViewById(R.id.btn_taskfinish_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Runs pending main-looper work before the grid's cells are counted and tapped.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = d.findViewById(R.id.gv_share);
		assertEquals(6, grid.getChildCount());
		View cell = grid.getChildAt(target);
		grid.performItemClick(cell, target, target);
		// The dialog is already closed on the tap, before any answer arrives.
		assertFalse(d.isShowing());
		return d;
	}

	@Test
	public void eachTargetGetsTheScreenshot() throws Exception {
		// Target 0 goes first here because it also makes the screenshot the other checks compare
		// against.
		share(0);
		String shot = ScreenShot.screenshotPath;
		Bitmap png = BitmapFactory.decodeFile(shot);
		// The PNG is as wide as the captured parent_screenshots view.
		assertTrue(shot.startsWith(Configure.frompath));
		assertEquals(finished.findViewById(R.id.parent_screenshots).getWidth(), png.getWidth());
		// Cell order: WeChat friend, WeChat Moments, Sina Weibo, QQ friend, QQ Zone and Tencent
		// Weibo.
		String[] labels = { "微信好友", "微信朋友圈", "新浪微博", "QQ好友", "QQ空间", "腾讯微博" };
		for (int target = 0; target < 6; target++) {
			if (target > 0) {
				share(target);
			}
			assertEquals(labels[target], LearnTest.text(((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share))
					.getChildAt(target), R.id.tv_item_share));
			if (target < 2) {
				SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastReq;
				assertEquals(target == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
				assertEquals(shot, req.message.mediaObject.imagePath);
				// WeChat answers through WXEntryActivity, which shows the result and closes
				Intent[] answer = new Intent[1];
				// Read from the application, because IWXAPI starts the answer from the application
				// context with FLAG_ACTIVITY_NEW_TASK.
				waitFor(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
				assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
				WXEntryActivity wx = open(WXEntryActivity.class, answer[0]);
				assertEquals("分享成功", toast());
				assertTrue(wx.isFinishing());
			} else if (target == 2) {
				// The Weibo sign-in and upload answer on the main looper, so the toast comes later
				// and is waited for.
				waitFor(() -> "微博分享成功".equals(toast()));
				assertEquals(Configure.SHARETITLE, StatusesAPI.lastText);
				assertSame(ScreenShot.getbitmap(), StatusesAPI.lastBitmap);
			} else if (target < 5) {
				waitFor(() -> "QQ分享成功".equals(toast()));
				assertEquals("qq", MyShareToDialog.ShareType);
				// QQ friend passes imageUrl as a single string, and QQ Zone passes it as a list
				// whose first item is the path.
				assertEquals(shot, target == 3 ? Tencent.lastShare.getString("imageUrl")
						: Tencent.lastShare.getStringArrayList("imageUrl").get(0));
			} else {
				// Tencent Weibo gets the same bitmap object, not a copy.
				assertSame(ScreenShot.getbitmap(), UMSocialService.lastShare.shareImage.bitmap);
			}
		}
		assertEquals(png.getWidth(), ScreenShot.getbitmap().getWidth());
	}

	@Test
	public void qqShareFromALaterScreen() throws Exception {
		share(3);
		waitFor(() -> "QQ分享成功".equals(toast()));
		finished.finish();
		// Reset before reopening, since the new screen's onStart acts on ShareType "qq".
		MyShareToDialog.ShareType = "0";
		finished = open(TaskfinishedActivity.class, new Intent().putExtra("unitID", "111"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		share(4);
		waitFor(() -> "QQ分享成功".equals(toast()));
		// The QQ share must use the reopened screen, not the finished one.
		assertSame(finished, Tencent.lastActivity);
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		// With no active network, each of the six targets shows no_network and stops.
		shadowOf((ConnectivityManager) finished.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int target = 0; target < 6; target++) {
			share(target);
			assertEquals(finished.getString(R.string.no_network), toast());
		}
		// Runs anything posted to the main looper first, so the null checks would see any answer
		// an SDK had queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(IWXAPI.lastReq);
		assertNull(StatusesAPI.lastText);
		assertNull(Tencent.lastShare);
		assertNull(UMSocialService.lastShare);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("0", MyShareToDialog.ShareType);
	}
}
