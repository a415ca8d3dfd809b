/*
 * Unpacks a zip archive on a background task, reading entry names as GB2312. It routes jpg/png
 * entries into an Img subfolder, mp3 entries into Mp3, and everything else into the output root,
 * while a shared static ProgressDialog shows the bytes written. The constructor builds the paths
 * and, for version updates, creates the dialog and registers it in Session; onPreExecute
 * configures and shows it. unzip announces the total size once, then publishes the running byte
 * count on every write. onPostExecute deletes the archive, then messages the Handler directly, or
 * first loads Data.json on a separate thread for non-update runs.
 */
package com.zalrino.wordproficient.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.zalrino.wordproficient.dao.VirtualData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long>
{
  private final File mInput;
  private final File mImgOutput;
  private final File mMp3Output;
  private final File mOutput;
  private Context mContext;
  private final String TAG = "ZipExtractorTask";
  private int mProgress = 0;
  private boolean mReplaceAll;
  private Handler zipHandler;
  private String zipfilename = "";
  /**
   * Static, so it is shared by all task instances; a constructor only creates it when none exists
   * and the run is a version update, and onPostExecute clears it after update runs.
   */
  public static ProgressDialog mDialog;
  public boolean isshow = false;
  public boolean iszip = false;
  public String pathout = "";
  private boolean isupdateversion = false;

  public ZipExtractorTask(String in, String out, Context context, Handler zipHandler, boolean updataversion)
  {
    this.isupdateversion = updataversion;
    this.zipHandler = zipHandler;
    this.iszip = true;
    this.pathout = out;
    String imgDir = "";
    String mp3Dir = "";
    String outDir = "";
    try {
      imgDir = new String((out + "/Img/").getBytes("GB2312"), "GB2312");
      mp3Dir = new String((out + "/Mp3/").getBytes("GB2312"), "GB2312");
      outDir = new String(out.getBytes("GB2312"), "GB2312");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    this.mInput = new File(in);
    this.mImgOutput = new File(imgDir);
    this.mMp3Output = new File(mp3Dir);
    this.mOutput = new File(outDir);
    // mContext is never set before this point, so this branch always runs; a leftover dialog from
    // an earlier task is reused instead of replaced.
    if (this.mContext == null) {
      this.mContext = context;
      if ((mDialog != null) || (!this.isupdateversion)) return;
      mDialog = new ProgressDialog(this.mContext);
      Session.getSession().put("ZIP_Dialog", mDialog);
    }
  }

  protected Long doInBackground(Void... params) {
    return unzip();
  }

  protected void onPostExecute(Long result)
  {
    // The archive is deleted whether extraction succeeded or not.
    this.mInput.delete();
    UpdataVersionDialog.Iszip = false;
    if (this.isupdateversion) {
      if (this.zipHandler != null) {
        Message msg = new Message();
        // A negative result comes only from unzip catching a ZipException or IOException; filename
        // is the last entry name that was processed.
        msg.what = result < 0 ? HandlerString.ZIPERROR : HandlerString.ZIPFINISH;
        msg.getData().putString("filename", this.zipfilename);
        this.zipHandler.sendMessage(msg);
      }
      if ((mDialog != null) && (mDialog.isShowing())) {
        mDialog.dismiss();
        this.isshow = false;
      }
      mDialog = null;// 对话框属于这次的界面, 不留给下一次
      Session.getSession().remove("ZIP_Dialog");
    } else if (result < 0) {
      if (this.zipHandler != null) {
        this.zipHandler.sendEmptyMessage(HandlerString.ZIPERROR);
      }
    } else {
      // For non-update runs, success is reported only after mthread has loaded Data.json, so the
      // handler hears from that thread later.
      new mthread()
      .start();
    }
    this.iszip = false;
  }

  protected void onPreExecute() throws WindowManager.BadTokenException
  {
    InitDialog();
  }

  private void InitDialog() {
    this.isshow = true;
    try {
      if (mDialog != null) {
        mDialog.setTitle("请稍后,正在安装资源...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setMessage(this.mInput.getName());
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog) {
            ZipExtractorTask.this.cancel(true);
          }
        });
        mDialog.show();
      }
    } catch (Exception e) {
      Log.e("解压文件", "请####解压对话框显示失败#####S=" + e);
    }
  }

  /**
   * Holds the total sent by the two-value publishProgress call so each later single-value tick can
   * set the dialog maximum.
   */
  int max = 0;

  protected void onProgressUpdate(Integer... values)
  {
    // Two values mean a total announcement, e.g. publishProgress(0, 5000) only stores max = 5000;
    // one value is a progress tick applied to the dialog.
    if (values.length > 1)
    {
      this.max = values[1];
    }
    else {
      if (mDialog != null) {
        mDialog.setMax(this.max);
        mDialog.setProgress(values[0]);
      }
    }
  }

  private long unzip() {
    long extractedSize = 0L;
    Enumeration<ZipEntry> entries = null;
    ZipFile zip = null;
    try {
      zip = new ZipFile(this.mInput, "GB2312");

      entries = zip.getEntries();
      long total = getOriginalSize(zip);
      // The total is the uncompressed size summed by getOriginalSize, narrowed to int for the
      // dialog.
      publishProgress(0, (int) total);
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        if (entry.isDirectory())
        {
          continue;
        }
        this.isshow = true;

        try
        {
          // Only the text after the last '/' is kept, so archive folders are flattened:
          // "a/b/c.png" becomes "c.png".
          this.zipfilename = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
        }
        catch (Exception e)
        {
          this.zipfilename = entry.getName();
        }
        // The extension is the text after the last dot and the comparisons below are
        // case-sensitive, so "x.PNG" goes to mOutput.
        String Filetype = this.zipfilename.substring(this.zipfilename.lastIndexOf('.') + 1);
        // Drops everything up to the first backslash; with none, indexOf gives -1 and the whole
        // name is kept, e.g. "a\b.jpg" becomes "b.jpg".
        String filename = this.zipfilename.substring(this.zipfilename.indexOf("\\") + 1, this.zipfilename.length());
        if ((Filetype.equals("jpg")) || (Filetype.equals("png"))) {
          File destination = new File(this.mImgOutput, filename);
          // Target folders are created lazily, the first time an entry needs them.
          if (!destination.getParentFile().exists()) {
            Log.e("ZipExtractorTask", "make=" + destination.getParentFile().getAbsolutePath());
            destination.getParentFile().mkdirs();
          }
          // Writes through this stream advance mProgress and publish it, which drives the dialog.
          ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
          extractedSize += copy(zip.getInputStream(entry), outStream);
          outStream.close(); continue;
        }
        if (Filetype.equals("mp3"))
        {
          File destination = new File(this.mMp3Output, filename);

          if (!destination.getParentFile().exists()) {
            Log.e("ZipExtractorTask", "make=" + destination.getParentFile().getAbsolutePath());
            destination.getParentFile().mkdirs();
          }
          ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
          extractedSize += copy(zip.getInputStream(entry), outStream);
          outStream.close(); continue;
        }
        File destination = new File(this.mOutput, filename);

        if (!destination.getParentFile().exists()) {
          Log.e("ZipExtractorTask", "make=" + destination.getParentFile().getAbsolutePath());
          destination.getParentFile().mkdirs();
        }
        ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(destination);
        extractedSize += copy(zip.getInputStream(entry), outStream);
        outStream.close();
      }

      return extractedSize;
    }
    catch (ZipException ze) {
      Log.e("ZipExtractorTask", "解压失败2222222222222222222");
      ze.printStackTrace();
      // Either failure makes the task result -1, which onPostExecute reports as ZIPERROR.
      extractedSize = -1L; } catch (IOException e) {
      Log.e("ZipExtractorTask", "解压失败3333333333333333333");
      e.printStackTrace();
      extractedSize = -1L;
    } finally {
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return extractedSize;
  }

  /**
   * Sums uncompressed sizes over every entry, skipping entries whose size is unknown (getSize
   * below zero).
   */
  private long getOriginalSize(ZipFile file) {
    Enumeration<ZipEntry> entries = file.getEntries();
    long total = 0L;
    while (entries.hasMoreElements()) {
      ZipEntry entry = entries.nextElement();
      if (entry.getSize() >= 0L) {
        total += entry.getSize();
      }
    }
    return total;
  }

  /**
   * Returns the number of bytes copied; closing the BufferedOutputStream in finally also closes
   * the wrapped output, so the caller's later close is a second one.
   */
  private int copy(InputStream input, OutputStream output) throws IOException
  {
    int size = 0;
    byte[] buffer = new byte[8192];
    BufferedInputStream in = new BufferedInputStream(input, 8192);
    BufferedOutputStream out = new BufferedOutputStream(output, 8192);
    try
    {
      int n = 0;
      while (-1 != (n = in.read(buffer, 0, 8192))) {
        out.write(buffer, 0, n);
        size += n;
      }
      out.flush();
    } catch (IOException e) {
      e.printStackTrace();
      throw e;// 文件没写完, 整个解压算失败
    }
    finally { 
    	try {
    		out.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} try {

        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
    }return size;
  }

  private final class ProgressReportingOutputStream extends FileOutputStream {
    public ProgressReportingOutputStream(File file) throws FileNotFoundException {
      super(file);
    }

    public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
      super.write(buffer, byteOffset, byteCount);

      // mProgress accumulates across all entries and is never reset, so it counts against the
      // archive-wide total; with the 8192-byte buffer in copy, ticks arrive roughly per chunk.
      mProgress += byteCount;
      ZipExtractorTask.this.publishProgress(mProgress);

    }

  }

  /**
   * Runs after a successful non-update extraction, off the UI thread, so loading data does not
   * block it.
   */
  private class mthread extends Thread
  {
    private mthread()
    {
    }

    public void run()
    {
    	
    	try {
    		VirtualData vd = new VirtualData();
    		// pathout and "Data.json" are joined without a separator, so out must already end with
    		// one for the file inside the folder to be found.
    		vd.initData(mContext, pathout + "Data.json");
    		if (zipHandler != null) {
    			Message msg = new Message();
    			msg.what = HandlerString.ZIPFINISH;
    			zipHandler.sendMessage(msg);
    		}
    	} catch (Exception e) {
    		Message msg = new Message();
    		msg.what = HandlerString.ZIPERROR;
    		if (zipHandler != null)
    		zipHandler.sendMessage(msg);
    	} catch (Throwable e) {
    		Message msg = new Message();
			msg.what = HandlerString.ZIPERROR;
			if (zipHandler != null)
			zipHandler.sendMessage(msg);
		}
    	
    	
    	
      super.run();
    }
  }
}
