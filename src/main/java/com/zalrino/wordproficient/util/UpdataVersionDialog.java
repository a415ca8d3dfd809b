/*
 * Checks a server for a newer app version and, if there is one, shows a dialog whose progress bar
 * also serves as the download button. The downloaded archive is checked against a server-supplied
 * MD5, extracted, and the extracted APK is handed to the system installer. Check_APPVersion posts
 * the request, analysis_json parses the reply and compares versions, updatefd builds the dialog
 * and starts the download, and mhandler receives the extraction result and calls installApk.
 * Download percentage is kept in the shared Session under "Progress" so that a reopened dialog
 * resumes. When the check or download ends without installing, launchhandler, if given, receives
 * UPDATAVERSION; otherwise the user sees a toast.
 */
package com.zalrino.wordproficient.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.weight.MyProgressBar2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mhandler, an anonymous Handler subclass that keeps references to
 * this object and its activity.
 */
@SuppressLint("HandlerLeak")
public class UpdataVersionDialog {
	
	private String TAG=UpdataVersionDialog.class.getSimpleName();
	
	Session se;
	/**
	 * 是否下载完成
	 */
	public static boolean Iszip = false;
	/**
	 * 是否下载
	 */
	public static boolean Isdownload = false;
	/**
	 *版本描述 
	 */
	private String Description;
	
	private TextView upatecontent_tv;
	/**
	 * 资源包下载地址
	 */
	private String download_url= "";
	/**
	 * Expected MD5 from the reply's UpdateMD5 field; a finished download is checked against it
	 * before extraction.
	 */
	private String apkupdateMD5= "";
	Activity mactivity;
	/**
	 * Read only by openApk, which builds a fixed path under it.
	 */
	public String SDPATH = Environment.getExternalStorageDirectory().toString();
	private MyProgressBar2 pb;
	private ArrayList<NameValuePair> nameValuePair;
	/**
	 * Created once in the constructor; updatefd replaces its window content each time it shows it.
	 */
	private AlertDialog dlg = null;
    private String APK_Version;  //版本 
    private AutoAdapterPage aap=new AutoAdapterPage();
    /**
     * Last path segment of download_url, set when the download starts; the download target, MD5
     * check and delete all use Configure.APKPATH plus this name.
     */
    private String filename = "";
    /**
     * 是否有更新
     */
    private boolean IsUpdate=false;
    
	
	/**
	 * launchhandler may be null, meaning there is no launch flow to resume, so outcomes are
	 * reported as toasts instead.
	 */
	public UpdataVersionDialog(Activity mactivity, Handler launchhandler) {
		this.mactivity = mactivity;
		dlg = new AlertDialog.Builder(mactivity).create();
		 this.launchhandler=launchhandler;
		 se = Session.getSession();
	}

	/**
	 * 更新UI
	 */
	public void updatefd() {
		// The dialog is shown before its content is replaced, because AlertDialog installs its own
		// layout when it is first shown.
		dlg.show();  
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_updataversion);
		
		pb = (MyProgressBar2) window.findViewById(R.id.progressbar2);
		upatecontent_tv = (TextView) window.findViewById(R.id.upatecontent_tv);
		pb.settextSize(aap.getextSize(30));
		pb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Isdownload = true;
				// Example: "a/b/update.zip" gives "update.zip"; with no slash, lastIndexOf returns
				// -1 and the whole string is used.
				filename= download_url.substring(download_url.lastIndexOf("/")+1, download_url.length());
				Configure.http.download(download_url, Configure.APKPATH+filename, 
						true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
						true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
						new RequestCallBack<File>() {
							
							@Override
							public void onStart() {
								// A fresh start shows 1% at once, while a resumed value is kept;
								// the bar is then disabled so a second click cannot start a
								// parallel download.
								if(pb.getProgress() == 0){
									pb.setProgress(1);
								}
								pb.setEnabled(false);
							}
							
							@Override
							public void onLoading(long total,
									long current, boolean isUploading) {
								Isdownload = true;
								// Integer division reaches 100 only when current equals total, for
								// example 2048 of 2048, so completion is handled here; onSuccess
								// is empty.
								int p = (int) (current * 100 / total);
								if(p > 0 ){
									pb.setProgress(p);
									// Stored as a string so that updatefd can restore it after the
									// dialog is reopened.
									se.put("Progress", p+"");
								}
								if (p == 100) {
									if(dlg != null)
										dlg.dismiss();
									// Clearing the key makes the next updatefd start at 0 instead
									// of auto-resuming.
									se.put("Progress", null);
									Isdownload = false;
									File file = new File(Configure.APKPATH+filename);
									try {
										boolean md5Matches = SDCard_Authority_Util.checkFile(apkupdateMD5,file);
										if (md5Matches) {
											Iszip = true;
											Toast_Util.ToastString(mactivity.getApplicationContext(), "下载完成进行解压");
											// Extracts into APKPATH; mhandler later receives
											// ZIPFINISH or ZIPERROR from the task.
											ZipExtractorTask task = new ZipExtractorTask(Configure.APKPATH+filename, Configure.APKPATH, mactivity,mhandler,true);
											task.execute();
										}else{
											// The bad file is deleted so the next attempt
											// downloads it again rather than resuming onto it.
											file.delete();
											Toast_Util.ToastString(mactivity.getApplicationContext(), "资源包数据不全,请重新下载。");
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								
							}

							@Override
							public void onFailure(
									HttpException error, String msg) {
								
								Log.e(TAG, "============="+msg);
								// Re-enabled so the user can retry; the three branches below are
								// chosen by the failure message text.
								pb.setEnabled(true);
								Isdownload = false;
								// This message comes when resuming a file that is already
								// complete, so the file and the saved progress are discarded.
								if(msg.equals("maybe the file has downloaded completely")){
									File file = new File(Configure.APKPATH+filename);
									file.delete();
									se.put("Progress", null);
									Toast_Util.ToastString(mactivity.getApplicationContext(), "下载错误，请重新下载。");
									if(launchhandler!=null)
										launchhandler.sendEmptyMessage(HandlerString.UPDATAVERSION);
								}else if(msg.indexOf("timed out")>=0){
									if(launchhandler!=null) {
										Message msg2 =new Message();
										msg2.what=HandlerString.UPDATAVERSION;
										launchhandler.sendMessage(msg2);
									}else
										Toast_Util.ToastString(mactivity.getApplicationContext(), "连接网络失败。");
								}else{
									goOn("下载失败,无法连接服务器。");
								}
								// The dialog is dismissed on every failure branch.
								if(dlg != null)
									dlg.dismiss();
							}
						});
			}
		});
		
		// Saved progress means an earlier dialog was downloading, so the bar shows that value and
		// the download is resumed right away.
		String progress=(String) se.get("Progress");
		if (progress==null) {
			pb.setProgress(0);
		}else {
			pb.setProgress(Integer.parseInt(progress));
			pb.performClick();
		}
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dlg != null)
					dlg.dismiss();
			}
			
		});
	}
	
	/**
	 * Sends the request asynchronously; the reply goes to analysis_json, and a network failure
	 * goes to goOn.
	 */
	public void Check_APPVersion(){
		 nameValuePair = new ArrayList<NameValuePair>();
		 JSONObject jsonObject = new JSONObject();
		 JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.put("ID", "");
			jsonObject.put("Function", "GetNewAppVersion");
			jsonObject2.put("AppID", Configure.UPDATEVERSIONAPPID);
			// Data is nested as a JSON string, not an object, matching the way analysis_json
			// parses the reply's Data.
			jsonObject.put("Data",jsonObject2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form",
				jsonObject.toString()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
					}
					
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e(TAG, "检查版本更新result==" + responseInfo.result);
						//解析返回的json
						analysis_json(responseInfo.result);
					}
					
					@Override
					public void onFailure(HttpException error,
							String msg) {
						Log.e(TAG, "error==" + msg);
						goOn("连接网络失败。");
					}
				});
	}

	/**
	 * 解析返回的json
	 * @param result
	 */
	private void analysis_json(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String Success =jsonObject.getString("Success");
			// Success is read as a string and compared with "true"; any other value is handled
			// like "no update".
			if( Success.equals("true")){
				JSONObject Data =new JSONObject(jsonObject.getString("Data"));
				download_url = Data.getString("UpdateURL");
				APK_Version = Data.getString("Version");
				apkupdateMD5= Data.getString("UpdateMD5");
				IsUpdate= Data.getBoolean("IsUpdate");
				// Drops the first character of the server version, so "v1.10" becomes "1.10".
				String version = APK_Version.substring(1, APK_Version.length());//服务器的
				String version2 = this.getVersion();//现在的
				Log.e("eeeeeeeee<<="+APK_Version.substring(1, APK_Version.length())+"=>>", "<<="+(compareVersion(version2, version) < 0)+"=>>eeeeeeeeeversion2="+version2+"===="+version);
				// Example: installed "1.9" against server "1.10" gives 9 - 10 = -1, so the dialog
				// is shown.
				if (compareVersion(version2, version) < 0) {
					// updatefd must run first because it assigns upatecontent_tv, which is set on
					// the next lines.
					updatefd();
					Description =APK_Version+"\n"+ Data.getString("Description");
					upatecontent_tv.setText(Description);
				}else{
					if(launchhandler!=null) {
						Message msg=new Message();
						msg.what=HandlerString.UPDATAVERSION;
						launchhandler.sendMessage(msg);
					}else
						Toast_Util.ToastString(mactivity,"当前已是最新版本");
				}
			}else {
				if(launchhandler!=null) {
					Message msg=new Message();
					msg.what=HandlerString.UPDATAVERSION;
					launchhandler.sendMessage(msg);
				}else
					Toast_Util.ToastString(mactivity,"当前已是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "版本更新失败..." + e );
			goOn("检查更新失败");
		}
	}

	/**
	 * 按点分的各段数字比较版本号, 缺的段当作0: 1.9 < 1.10, 1.0 < 1.0.1
	 * @return 负数、0、正数: a 低于、等于、高于 b
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Returns the difference of the first unequal segments, not just its sign; a segment
			// such as "0-beta" makes parseInt throw.
			int d = Integer.parseInt(i < pa.length ? pa[i] : "0") - Integer.parseInt(i < pb.length ? pb[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * 检查或下载更新失败时: 通知启动流程继续, 没有启动流程时提示用户
	 */
	private void goOn(String text) {
		if(launchhandler!=null)
			launchhandler.sendEmptyMessage(HandlerString.UPDATAVERSION);
		else
			Toast_Util.ToastString(mactivity.getApplicationContext(), text);
	}

	/**
	 *  返回版本号 如：3.1
	 * @return
	 */
	public String getVersion() {
		// Falls back to "1.0" if the package lookup throws.
		String versionName = "1.0";
		try {
			PackageManager packageManager = mactivity.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					mactivity.getPackageName(), 0);
			versionName = packInfo.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerString.ZIPFINISH:
				// The extracted file name arrives in the message Bundle under "filename", relative
				// to APKPATH.
				zipfilename=msg.getData().getString("filename");
				Log.e(TAG, "-------------filename-"+zipfilename);
				installApk(zipfilename);
				if(dlg != null)
					dlg.dismiss();
				break;
			case HandlerString.ZIPERROR:// 解压失败
				Toast_Util.ToastString(mactivity.getApplicationContext(), "解压失败,请重新下载。");
				break;
			default:
				break;
			}
		};
	};
	
	private String zipfilename;
	private Handler launchhandler=null;

	/**
	 * 修改为可以安装的apk格式名称并安装
	 * @param name
	 */
	@SuppressWarnings("static-access")
	private void installApk(String name) {
		File file = new File(Configure.APKPATH+name);
		// A file Uri with the package-archive MIME type asks the system to install the APK; the
		// activity is then finished.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mactivity.startActivity(intent);
		mactivity.finish();
	}
	
	private void openApk(Context _Context){
		//存放程序的路径
		String path = SDPATH + "/zalriNo_Lisspeaking/" + "zalrino.apk";
		PackageManager pManager = _Context.getPackageManager();
		PackageInfo pinfo = pManager.getPackageArchiveInfo(path,
		PackageManager.GET_ACTIVITIES);
		// Launches the package only if the APK at the fixed path can be parsed.
		if(pinfo != null){
		Intent intent =  pManager.getLaunchIntentForPackage(pinfo.applicationInfo.packageName);
		mactivity.startActivity(intent);
		}
		} 
}
