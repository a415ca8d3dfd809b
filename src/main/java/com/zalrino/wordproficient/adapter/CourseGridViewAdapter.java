/*
 * Fills a grid with one cover cell per course, showing grade plus term name over a cover image
 * that is loaded from the server and faded in when it arrives. setEditionDatas must run before the
 * grid asks for counts or views, because it supplies both the list and the inflater. Tapping a
 * cover stores the course id and name in shared preferences and resets the chosen unit to 0. It
 * then opens the unit selection screen with that id and finishes the course selection screen.
 * Cells are recycled through a holder kept in each view's tag.
 */
package com.zalrino.wordproficient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.CourseInfo;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.BitmapHelp;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.FormatTools;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.weight.AlwaysMarqueeTextView;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.lang.ref.WeakReference;
import java.util.List;

public class CourseGridViewAdapter extends BaseAdapter{

	/**
	 * Application context, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, as the
	 * click handler sets.
	 */
	private Context context; // 上下文
	
	private LayoutInflater inflater; // 加载器
	
	FormatTools ft=new FormatTools();
	
	/**
	 * 自定义图片渐变透明化处理
	 */
	private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	private MyProgressDialog dialog;
	public BitmapUtils bitmapUtils;
	private LearnHistoryDB dbHistory;
	private List<CourseInfo> mcourseInfos; // 课程信息集合
	
	private AutoAdapterPage aap =new AutoAdapterPage(); 
	
	
	/**
	 * Held weakly and used only to finish the course screen after a choice.
	 */
	WeakReference<SelectCourseActivity> mActivity;
	
	/**
	 * Loading and failure placeholders are both default_cover; RGB_565 stores 2 bytes per pixel
	 * instead of 4, halving cover memory but dropping transparency.
	 */
	public CourseGridViewAdapter(SelectCourseActivity activity) {
		context=activity.getApplicationContext();
		mActivity=new WeakReference<SelectCourseActivity>(activity);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_cover);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_cover);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
	}
	
	/**
	 * 设置版本数据集合
	 * @param courseInfos
	 */
	public void setEditionDatas(List<CourseInfo> courseInfos){
		// The list is kept by reference. The inflater is created here too, so getView depends on
		// this having been called first.
		this.mcourseInfos = courseInfos;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mcourseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mcourseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CourseInfo cInfo = mcourseInfos.get(position);
        GridHolder holder;
		// A new cell is inflated only when there is nothing to recycle. Sizing is applied once
		// here, and recycled cells keep it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_course, parent, false);
			holder = new GridHolder();
			holder.courseimage = (ImageView) convertView.findViewById(R.id.course_image);
			holder.coursename = (AlwaysMarqueeTextView) convertView.findViewById(R.id.grade_tv);
			aap.SetViewAdapter(holder.courseimage, 0.25f, 0.31f, false, 0, 0.01f, 0, 0);
			aap.SetTextSize(holder.coursename, 35);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		if(cInfo != null){
			holder.coursename.setText(cInfo.getGradeName() + cInfo.getTermName());
		}
		
	    // Needed because a URL that is null or has another extension triggers no load, so a
	    // recycled cell would otherwise keep the previous course's cover.
	    holder.courseimage.setImageResource(R.drawable.default_cover);// 复用的格子先换回默认封面
	    String ImageURL=cInfo.getImageURL();
	    if(ImageURL!=null){
	    	// The extension is the text after the last dot, e.g. "img/a.png" gives "png". With no
	    	// dot, lastIndexOf is -1, so the whole string is compared. The match is
	    	// case-sensitive, so "JPG" is not loaded.
	    	String Imagetype=ImageURL.substring(ImageURL.lastIndexOf(".")+1,ImageURL.length());
	    	if(Imagetype.equals("jpg")||Imagetype.equals("gif")||Imagetype.equals("png")){
	    		// The stored URL is relative and is appended to Configure.SERVICEIP2.
	    		bitmapUtils.display(holder.courseimage, Configure.SERVICEIP2+cInfo.getImageURL(), 
						new CustomBitmapLoadCallBack(holder));
	    	}
	    }
	
		// The listener is set again on every bind so it captures this position's cInfo rather than
		// the cell's earlier course.
		holder.courseimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The course id must be saved first, because the intent extra below reads it back
				// from preferences.
				SharedPreferencesUtil.saveCourseIdToPreferences(cInfo.getID());
				SharedPreferencesUtil.saveCourseName(cInfo.getGradeName() + cInfo.getTermName());
				SharedPreferencesUtil.save_selectunit(0);
				
				Intent intent = new Intent(context, UnitSelectActivity.class);
				intent.putExtra("CourseID", SharedPreferencesUtil.GetCourseId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				mActivity.get().finish();

			}
		});
		
		return convertView;
	}

	
	/**
	 * Caches the cell's two child views so recycled cells skip findViewById.
	 */
	private class GridHolder{
		ImageView courseimage;
		AlwaysMarqueeTextView coursename;
	}
	
	/**
	 * Cross-fades from transparent to the loaded bitmap over 1500 ms instead of swapping it in at
	 * once.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(1500);
	}
	
	/**
	 * 自定义位图加载回调类
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		/**
		 * Stored but not read; the callbacks draw into the container the loader passes in.
		 */
		private final GridHolder holder;

		public CustomBitmapLoadCallBack(GridHolder holder) {
			this.holder = holder;
		}

		/**
		 * Progress is ignored, so the placeholder stays until loading completes.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}
	}
	
}
