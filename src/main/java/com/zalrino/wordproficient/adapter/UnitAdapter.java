/*
 * Backs a paged unit selector in which each UnitInfo becomes a page, and the page's main button
 * label doubles as the unit's state: a click browses, starts memorizing, downloads, resumes or
 * pauses the unit's zip package depending on that label. getView binds a GalleryHolder per page
 * and sizes the selected page and its two neighbours differently. It also hooks the page to any
 * existing DownloadInfo by storing a weak reference to the holder as the download callback's user
 * tag. DownloadRequestCallBack turns every download event into GalleryHolder.refresh, which draws
 * the percent ring and, once it reaches 100, checks the package MD5 and hands it to
 * ZipExtractorTask. The extraction result returns through the holder's Handler, and on success
 * initdata records the unit in the database and sets the final label, reading the unit's views
 * back from the Session store where they were put under keys built from the unit ID.
 */
package com.zalrino.wordproficient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.LearnActivity;
import com.zalrino.wordproficient.activity.TestAndLearnActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.InsertDataIntoDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.dao.UnitInfoDataProcess;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.data.UnitWordInfo;
import com.zalrino.wordproficient.download.DownloadInfo;
import com.zalrino.wordproficient.download.DownloadManager;
import com.zalrino.wordproficient.download.DownloadService;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.FormatTools;
import com.zalrino.wordproficient.util.HandlerString;
import com.zalrino.wordproficient.util.RemberModule;
import com.zalrino.wordproficient.util.SDCard_Authority_Util;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.ZipExtractorTask;
import com.zalrino.wordproficient.weight.AlwaysMarqueeTextView;
import com.zalrino.wordproficient.weight.MyProgressBar;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.zalrino.wordproficient.weight.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnitAdapter extends BaseAdapter {
    private String TAG = "UnitAdapter---》";
    public String SDPATH = Environment.getExternalStorageDirectory().toString();
    /**
     * Holds the application context rather than the activity, so the activities started from it
     * need FLAG_ACTIVITY_NEW_TASK, which both launches in the click handler add.
     */
    private Context mcontext;
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so changes the caller
     * makes show up after notifyDataSetChanged.
     */
    private List<UnitInfo> unitdownload_list = new ArrayList<UnitInfo>();
    /**
     * Download records are looked up here by unit ID, which is also the name each download is
     * added under in the click handler.
     */
    private DownloadManager downloadManager;
    private MyProgressDialog dialog;
    /**
     * Singleton session store: keeps each unit's views under '<unitID>_<suffix>' keys and the word
     * list handed to TestAndLearnActivity.
     */
    Session ss = Session.getSession();
    private AutoAdapterPage aap = new AutoAdapterPage();
    FormatTools ft = new FormatTools();
    HashMap<Integer, View> imap = new HashMap<Integer, View>();
    /**
     * Weak so the adapter does not keep the activity alive; get() is used to finish it after a
     * learning screen is launched and as the context for zip extraction.
     */
    WeakReference<UnitSelectActivity> mActivity;
    /**
     * Learning history, queried for how many basic words of a unit are grasped.
     */
    LearnHistoryDB lht;
    /**
     * Writes the unit under the current course once its package has been extracted.
     */
    InsertDataIntoDB idi;
    /**
     * Its lookup by unit ID decides whether a page shows 'start memorizing' or 'fetching data',
     * and it receives the unit after extraction.
     */
    UnitInfoDataProcess uidp;
    /**
     * Position drawn as selected; it starts at 0, so the first page is enlarged until
     * setSelectItem moves it.
     */
    private int selectItem;

    /**
     * All helpers are built from the application context; the activity is only held weakly.
     */
    public UnitAdapter(UnitSelectActivity udactivity, List<UnitInfo> munitdownload_list) {
        this.mcontext = udactivity.getApplicationContext();
        lht = new LearnHistoryDB(mcontext);
        idi = new InsertDataIntoDB(mcontext, null);
        this.unitdownload_list = munitdownload_list;
        downloadManager = DownloadService.getDownloadManager(mcontext);
        this.mActivity = new WeakReference<UnitSelectActivity>(udactivity);
        uidp = new UnitInfoDataProcess(mcontext);
    }

    @Override
    public int getCount() {
        return unitdownload_list.size();
    }

    @Override
    public Object getItem(int position) {
        return unitdownload_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Redraws the pages only when the selection really changes, so repeated calls with the same
     * position trigger no rebind.
     */
    public void setSelectItem(int selectItem) {
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds or rebinds one unit page. Only a fresh view gets its holder, background images,
     * title, ring width and initial button state; a recycled view keeps those and only gets the
     * selection sizing, the download state and new click listeners below.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryHolder holder = null;
        // Looked up on every bind, so a download queued by a click shows up once
        // notifyDataSetChanged rebinds the page; null when the unit has no record in the manager.
        final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(unitdownload_list.get(position).getUnitID());

        if (convertView == null) {
            Log.e(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@*****************刷新了");
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_viewpager_unit, parent, false);
            holder = new GalleryHolder();
            // Fills the @ViewInject fields of the holder from this view.
            ViewUtils.inject(holder, convertView);

            holder.inside_round_ll.setBackgroundDrawable(ft.bitmapBackground(mcontext,
                    R.drawable.bg_unitselect_vp_normal));
            holder.pause_download.setBackgroundDrawable(ft.bitmapBackground(mcontext, R.drawable.pause_download));
            // Also registers this page's views in the session under the unit's ID, which is where
            // initdata later finds them.
            holder.setUnitInfo(unitdownload_list.get(position));

            holder.tv_unit_title.setText(unitdownload_list.get(position).getUnitName());
            holder.roundProgressBar.setroundWidth(aap.getextSize(15));
            // 获得课程的下载链接
            String url = unitdownload_list.get(position).getDownUrl();
            // A unit without a URL, or whose URL does not end in zip, gets a disabled grey button;
            // any other unit keeps the layout's label, which lands in the final else of the click
            // handler.
            if (url == null) {
                // 没有下载链接，按钮不可用
                holder.btn_start.setText("敬请期待");
                holder.btn_start.setEnabled(false);
                holder.btn_start.setTextColor(mcontext.getResources().getColor(R.color.dark_gray));
                holder.btn_start.setBackgroundResource(R.drawable.progressbar_bg);
            } else {
                // 取路径最后一个值，判断是否是zip结束的
                String lastforurl = url.substring(url.lastIndexOf(".") + 1, url.length());
                if (!lastforurl.equals("zip")) {
                    // 不是zip资源包，按钮不可用
                    holder.btn_start.setText("敬请期待");
                    holder.btn_start.setEnabled(false);
                    holder.btn_start.setTextColor(mcontext.getResources().getColor(R.color.dark_gray));
                    holder.btn_start.setBackgroundResource(R.drawable.progressbar_bg);

                }
            }
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }

        // 如果单元相等，激活当前单元被选状态
        if (selectItem == position) {
            biglayout(holder);
            // The selected position is written to shared preferences on every bind of the selected
            // page, not only when the selection changes.
            SharedPreferencesUtil.save_selectunit(position);
        }
        // Pages more than one position away from selectItem get neither sizing call, so they keep
        // the sizes from their last bind or from the layout.
        if (selectItem == position + 1) {
            // 重新适配上一页
            setsize(holder);
        }
        if (selectItem == position - 1) {
            // 重新适配下一页
            setsize(holder);
        }

        // Final copy so the anonymous listeners reach this bind's holder.
        final GalleryHolder clickHolder = holder;
        if (downloadInfo != null) {
            // Attaches the record to the holder and draws its current progress and label right
            // away.
            holder.update(downloadInfo);
        }
        // Dispatches on the button's current text, so the labels set by initdata, refresh and the
        // Handler act as the page's state; changing one of those strings means changing the
        // matching test here too.
        holder.btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String start = clickHolder.btn_start.getText().toString();
                // Local zip path for this unit under Configure.frompath, the same path refresh
                // verifies and extracts from.
                String pathurl = Configure.frompath + unitdownload_list.get(position).getUnitID() + ".zip";
                // 获取数据中不响应点击事件
                if (start.equals("获取数据中...")) {

                }
                // 如果是浏览模式
                else if (start.equals("浏览模式")) {
                    Intent intent = new Intent(mcontext, LearnActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("unitID", unitdownload_list.get(position).getUnitID());
                    mcontext.startActivity(intent);
                    mActivity.get().finish();
                }
                // 背单词
                else if (start.equals("开始背单词")) {
                    RemberModule rm = new RemberModule();
                    // Words are chosen before the launch and reach TestAndLearnActivity only
                    // through the session key 'wordList', not through the intent.
                    ArrayList<UnitWord> wordList = rm.selectWords(mcontext, unitdownload_list.get(position).getUnitID());
                    Intent intent = new Intent(mcontext, TestAndLearnActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("unitID", unitdownload_list.get(position).getUnitID());
                    mcontext.startActivity(intent);
                    // Writing the list after startActivity still works, because the new activity
                    // cannot be created until this handler returns on the main thread.
                    ss.put("wordList", wordList);
                    mActivity.get().finish();
                } else if (start.equals("重新下载")) {
                    // 删除旧包后重新下载
                    File file = new File(pathurl);
                    if (file != null) {
                        file.delete();
                    }
                    clickHolder.btn_start.setText("正在下载...");
                    clickHolder.isdownloadfinish = false;// 新的下载到100%时再校验解压

                    // Re-adds the unit under its ID with pathurl as the target; a DbException is
                    // only logged, while the label already reads 'downloading'.
                    try {

                        downloadManager.addNewDownload(unitdownload_list.get(position).getDownUrl(), unitdownload_list
                                .get(position).getUnitID(), Configure.frompath
                                + unitdownload_list.get(position).getUnitID() + ".zip", true, false, null);

                    } catch (DbException e) {
                        Log.e("================", "===========9999=下载错误=" + e);
                    }
                    // Rebinds all pages so this one picks up the new DownloadInfo and its callback
                    // binding.
                    UnitAdapter.this.notifyDataSetChanged();
                }
                // 开启下载资源包
                else {
                    // Any other label, such as the layout's initial text or the paused label: an
                    // existing record is toggled through start(), otherwise the old file is
                    // deleted and a fresh download is queued.
                    if (downloadInfo != null) {

                        clickHolder.start();

                    } else {

                        // 删除旧包后重新下载
                        clickHolder.btn_start.setText("正在下载...");
                        clickHolder.isdownloadfinish = false;
                        File file = new File(pathurl);
                        if (file != null) {
                            file.delete();
                        }
                        try {
                            downloadManager.addNewDownload(unitdownload_list.get(position).getDownUrl(),
                                    unitdownload_list.get(position).getUnitID(), pathurl, true, false, null);
                        } catch (DbException e) {
                            Log.e("================", "===========9999=下载错误=" + e);
                        }
                    }
                    UnitAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The pause icon toggles like the main button on a page that has a record; with no record
        // the tap does nothing.
        holder.pause_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (downloadInfo != null) {
                    clickHolder.start();
                }

            }
        });
        // 为下载回调绑定当前条目，以便刷新进度
        if (downloadInfo != null) {
            // Only a download that still has an HttpHandler can be rebound. A ManagerCallBack with
            // no base callback gets a DownloadRequestCallBack, and the user tag is pointed at this
            // bind's holder, so the page currently showing the unit receives the events; the weak
            // reference lets a discarded holder be collected.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> calback = handler.getRequestCallBack();
                if (calback instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calback;
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                    }
                }
                calback.setUserTag(new WeakReference<GalleryHolder>(holder));
            }
        }
        return convertView;
    }

    /**
     * Sizes the selected page with larger ratios than setsize, and with text sizes of 55 for the
     * title, 40 for the labels and button, and 45 inside the two bars.
     */
    private void biglayout(GalleryHolder holder) {
        // 小单元页面选中后的大单元伸展页面
        aap.SetViewAdapter(holder.btn_start, 0.08f, 0.4f, false, 0.0f, 0.04f, 0.0f, 0.04f);
        aap.SetSquareViewAdpater(holder.inside_round_ll, 0.50f, true);
        aap.SetSquareViewAdpater(holder.pause_download, 0.515f, true);
        aap.SetSquareViewAdpater(holder.roundProgressBar, 0.515f, true);
        aap.SetViewAdapter(holder.pb_expand, 0.06f, 0.28f, false, 0.0f, 0, 0.0f, 0);// 拓展单词进度条
        aap.SetViewAdapter(holder.pb_basic, 0.075f, 0f, false, 0.06f, 0, 0.06f, 0);// 基础单词进度条
        aap.SetViewAdapter(holder.inside_round_ll, 0f, 0f, false, 0.1f, 0, 0f, 0);
        aap.SetViewAdapter(holder.tv_unit_title, 0, 0.45f, false, 0, 0.03f, 0, 0);
        aap.SetViewAdapter(holder.expandword_pll, 0.12f, 0, false, 0, 0.012f, 0, 0);
        aap.SetViewAdapter(holder.basicword_pll, 0.12f, 0, false, 0, 0.012f, 0, 0);

        aap.SetTextSize(holder.tv_unit_title, 55);
        aap.SetTextSize(holder.basicword_tv, 40);
        aap.SetTextSize(holder.expandword_tv, 40);
        aap.SetTextSize(holder.btn_start, 40);

        holder.pb_expand.settextSize(aap.getextSize(45));
        holder.pb_basic.settextSize(aap.getextSize(45));

    }

    /**
     * Sizes a page next to the selected one in the same pattern as biglayout but smaller, for
     * example 0.40 instead of 0.50 for the inner circle and text sizes 45, 35 and 35.
     */
    private void setsize(GalleryHolder holder) {

        // 未选中的相邻单元页面
        aap.SetViewAdapter(holder.btn_start, 0.07f, 0.3f, false, 0.0f, 0.03f, 0.0f, 0.04f);
        aap.SetSquareViewAdpater(holder.inside_round_ll, 0.40f, true);
        aap.SetSquareViewAdpater(holder.pause_download, 0.415f, true);
        aap.SetSquareViewAdpater(holder.roundProgressBar, 0.415f, true);
        aap.SetViewAdapter(holder.pb_expand, 0.045f, 0.23f, false, 0.0f, 0, 0.0f, 0);// 拓展单词进度条
        aap.SetViewAdapter(holder.pb_basic, 0.055f, 0f, false, 0.06f, 0, 0.06f, 0);// 基础单词进度条
        aap.SetViewAdapter(holder.inside_round_ll, 0f, 0f, false, 0.1f, 0, 0f, 0);
        aap.SetViewAdapter(holder.tv_unit_title, 0, 0.35f, false, 0, 0.03f, 0, 0);
        aap.SetViewAdapter(holder.expandword_pll, 0.1f, 0, false, 0, 0.01f, 0, 0);
        aap.SetViewAdapter(holder.basicword_pll, 0.1f, 0, false, 0, 0.01f, 0, 0);

        aap.SetTextSize(holder.tv_unit_title, 45);
        aap.SetTextSize(holder.basicword_tv, 35);
        aap.SetTextSize(holder.expandword_tv, 35);
        aap.SetTextSize(holder.btn_start, 35);

        holder.pb_expand.settextSize(aap.getextSize(35));
        holder.pb_basic.settextSize(aap.getextSize(35));

    }

    // 对单个条目的控件做处理
    private class GalleryHolder {
        // 小单元页面
        @ViewInject(R.id.inside_round_ll)
        LinearLayout inside_round_ll;
        /**
         * Built with the no-argument constructor while getView runs on the main thread, so
         * ZipExtractorTask's messages are handled there and may touch views. ZIPERROR toasts,
         * hides the pause icon, sets 'download again' and drops the download record; ZIPFINISH
         * calls initdata with 'zip', which also stores the unit.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case HandlerString.ZIPERROR:// 解压失败
                    Log.e(TAG, "===========解压失败==========");
                    Toast_Util.ToastString(mcontext, "获取数据失败！");
                    pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                    btn_start.setText("重新下载");
                    try {
                        downloadManager.removeDownload(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case HandlerString.ZIPFINISH:// 解压完成
                    Log.e(TAG, "===========解压完成返回==========");
                    initdata("zip");
                    break;
                }
            }
        };
        @ViewInject(R.id.tv_vp_unit_title)
        private AlwaysMarqueeTextView tv_unit_title;

        @ViewInject(R.id.btn_vp_startRember)
        private Button btn_start;
        boolean isdownloadfinish = false;
        @ViewInject(R.id.pb_vp_expandword)
        private MyProgressBar pb_expand;

        @ViewInject(R.id.pb_vp_basicword)
        private MyProgressBar pb_basic;

        @ViewInject(R.id.roundProgressBar)
        private RoundProgressBar roundProgressBar;

        // 基础单词页面
        @ViewInject(R.id.basicword_pll)
        LinearLayout basicword_pll;
        @ViewInject(R.id.basicword_tv)
        TextView basicword_tv;

        // 拓展单词页面
        @ViewInject(R.id.expandword_pll)
        LinearLayout expandword_pll;
        @ViewInject(R.id.expandword_tv)
        TextView expandword_tv;
        @ViewInject(R.id.pause_download_iv)
        ImageView pause_download;
        /**
         * Last record passed to update; start and refresh dereference it without a check, so they
         * must only run after update.
         */
        private DownloadInfo downloadInfo;
        /**
         * Unit this holder was created for; it supplies the ID for the zip path, the session keys
         * and the database calls.
         */
        UnitInfo muInfo;

        /**
         * Keys are the unit ID plus a fixed suffix, so unit 'U3' stores its button under
         * 'U3_btn_start'.
         */
        public void setUnitInfo(UnitInfo uInfo) {
            ss.put(uInfo.getUnitID() + "_basicword_pll", basicword_pll);
            ss.put(uInfo.getUnitID() + "_expandword_pll", expandword_pll);
            ss.put(uInfo.getUnitID() + "_pb_basic", pb_basic);
            ss.put(uInfo.getUnitID() + "_pb_expand", pb_expand);
            ss.put(uInfo.getUnitID() + "_btn_start", btn_start);
            muInfo = uInfo;
        }

        /**
         * Toggles the download by its state. WAITING and STARTED first rebind the callback to this
         * holder, then fall through to LOADING and are stopped. CANCELLED and FAILURE resume with
         * a new DownloadRequestCallBack. Any other state does nothing.
         */
        public void start() {
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
            case WAITING:
            case STARTED:
                HttpHandler<File> handler = downloadInfo.getHandler();
                if (handler != null) {
                    RequestCallBack<File> calback = handler.getRequestCallBack();
                    if (calback instanceof DownloadManager.ManagerCallBack) {
                        DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calback;
                        if (managerCallBack.getBaseCallBack() == null) {
                            managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                        }
                    }
                    calback.setUserTag(new WeakReference<GalleryHolder>(this));
                }

            case LOADING:
                try {
                    downloadManager.stopDownload(downloadInfo);
                } catch (DbException e) {
                    Log.e("================", "============停止下载错误=" + e);
                }
                break;
            case CANCELLED:
            case FAILURE:
                try {
                    downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                } catch (DbException e) {
                    Log.e("======FAILURE==========", "============下载错误=" + e);
                }
                Log.e("======FAILURE==========", "============下载错误=");
                // The rebind lets getView point the resumed callback's user tag at the current
                // holder.
                UnitAdapter.this.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

        /**
         * Uses the unit's views from the session rather than this holder's own, with the button
         * held in a local that hides the field. The label is set in steps that override each
         * other: stored unit info gives 'start memorizing', none gives 'fetching data', and enough
         * grasped words give 'browse mode'. With 'zip', the label is chosen again from the grasped
         * count alone and the unit is written to both stores.
         */
        public void initdata(String zip) {
            GetDataFromDB gdf = new GetDataFromDB(mcontext);
            UnitWordInfo uw = gdf.getUnitWordInfoByUnitId("UnitID", muInfo.getUnitID());
            basicword_pll = (LinearLayout) ss.get(muInfo.getUnitID() + "_basicword_pll");
            expandword_pll = (LinearLayout) ss.get(muInfo.getUnitID() + "_expandword_pll");
            pb_basic = (MyProgressBar) ss.get(muInfo.getUnitID() + "_pb_basic");
            pb_expand = (MyProgressBar) ss.get(muInfo.getUnitID() + "_pb_expand");
            Button btn_start = (Button) ss.get(muInfo.getUnitID() + "_btn_start");

            basicword_pll.setVisibility(View.VISIBLE);// 显示基础单词进度条
            UnitInfo uInfo = uidp.getUnitInfoById(muInfo.getUnitID());
            // 如果数据都获取到了，就更改按钮显示，该单元可以使用了。第一次获取到了所有数据，就显示开始背单词
            if (uInfo != null) {
                // 获取数据成功显示开始背单词
                btn_start.setBackgroundResource(R.drawable.bg_btn_short_yellow);
                btn_start.setText("开始背单词");
            } else {
                // 获取数据中...
                btn_start.setText("获取数据中...");

            }
            pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
            // Expanded-word progress is always drawn from 0; only the basic count comes from the
            // learning history.
            int basic_count = 0;
            int expand_count = 0;
            if (uw != null) {

                basic_count = lht.getGraspedCountByUnitId(muInfo.getUnitID());
                // 如果积累记录大于等于该单元的总单词数
                if (basic_count >= uw.getBasicwords_count()) {
                    // With 20 basic words and 20 grasped the page switches to browse mode; a unit
                    // whose basic total is 0 switches too, since 0 >= 0.
                    btn_start.setBackgroundResource(R.drawable.bg_btn_short_yellow);
                    btn_start.setText("浏览模式");
                }

                pb_basic.setProgress(basic_count, uw.getBasicwords_count());
                pb_expand.setProgress(expand_count, uw.getExpendwords_count());
            } else {
                // No word info yet, so both bars show 0 of 0.
                pb_basic.setProgress(0, 0);
                pb_expand.setProgress(0, 0);
            }
            // Only the ZIPFINISH path passes 'zip'; refresh passes ' ', so the unit is not stored
            // before its package has been checked and extracted.
            if (zip.equals("zip")) {
                btn_start.setBackgroundResource(R.drawable.bg_btn_short_yellow);
                if (uw != null && basic_count >= uw.getBasicwords_count()) {
                    btn_start.setText("浏览模式");
                } else {
                    btn_start.setText("开始背单词");
                }
                // Stores the unit under the course ID kept in shared preferences, then adds it
                // through UnitInfoDataProcess, whose lookup picks the label on later binds.
                idi.insertUnitInfo(SharedPreferencesUtil.GetCourseId(), muInfo.getUnitID(), muInfo.getUnitName());
                // 单元信息添加到数据库
                Log.e(TAG, "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈=" + muInfo);
                List<UnitInfo> unitlist = new ArrayList<UnitInfo>();
                unitlist.add(muInfo);
                uidp.AddUnitInfo(unitlist);
            }
        }

        /**
         * Called from getView on each bind with the manager's current record for the unit.
         */
        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;

            refresh();
        }

        /**
         * Runs on each bind and each download callback. Draws the percent ring; at 100% it runs
         * the one-time verify-and-extract step, otherwise it asks all pages to rebind. It then
         * sets the label and pause icon from the download state.
         */
        public void refresh() {
            disMissDialog();
            Log.e(TAG, "^^^^^^^^^^^getState=" + downloadInfo.getState());
            if (downloadInfo.getFileLength() > 0 && downloadInfo.getProgress() > 0) {
                // Integer percent, truncated: 512 of 1024 bytes gives 50 and 1023 of 1024 gives
                // 99, so the ring only shows 100 once progress reaches the file length.
                int pro = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                roundProgressBar.setProgress(pro);
            } else {
                roundProgressBar.setProgress(0);
            }

            // The flag makes the 100% branch run only once per download; a new download from the
            // button clears it. Without it, every later progress or state callback would repeat
            // initdata and the MD5 check and start another extraction.
            if (roundProgressBar.getProgress() == 100 && !isdownloadfinish) {
                isdownloadfinish = true;
                // Sets the label and bars first with a non-'zip' argument, so nothing is stored
                // yet.
                initdata(" ");

                if (downloadInfo.getState().toString().equals("SUCCESS")) {

                } else {
                    // Checks the downloaded zip against the unit's MD5 before extracting it into
                    // Configure.frompath; the result arrives later through mHandler. Both outcomes
                    // return early, so the state switch below cannot overwrite the label set here.
                    String topath = Configure.frompath + muInfo.getUnitID() + ".zip";
                    String out = Configure.frompath;
                    Log.e(TAG, "=======getStrMD5======" + muInfo.getStrMD5());
                    File f = new File(topath);
                    try {
                        if (SDCard_Authority_Util.checkFile(muInfo.getStrMD5(), f)) {
                            ZipExtractorTask task = new ZipExtractorTask(topath, out, mActivity.get(), mHandler, false);
                            task.execute();
                            return;
                        } else {
                            // A mismatch deletes the file, drops the record and sets 'download
                            // again', whose click deletes and queues the package afresh.
                            f.delete();
                            // 下载资源包不全，请重新下载
                            Toast_Util.ToastString(mcontext, "下载资源包不全，请重新下载");
                            // 删除之前的界面，至重新下载界面
                            pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                            roundProgressBar.setProgress(0);

                            basicword_pll.setVisibility(View.GONE);
                            btn_start.setText("重新下载");
                            Log.e(TAG, "=======下载资源包不全，请重新下载======");
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e2) {
                                e2.printStackTrace();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // 删除之前的界面，至重新下载界面
                        f.delete();
                        // Any exception from the check or from starting the task resets the page
                        // like a mismatch but without a toast, and then continues into the state
                        // switch.
                        pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮

                        basicword_pll.setVisibility(View.GONE);
                        roundProgressBar.setProgress(0);
                        btn_start.setText("重新下载");
                        try {
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            } else {
                Log.e(TAG, "页面刷新了****************************");
                // Below 100%, or after the one-time step has run, every download callback leads to
                // a rebind of all pages.
                UnitAdapter.this.notifyDataSetChanged();
            }

            // Waiting, started and loading show 'downloading' with the icon hidden. Cancelled
            // shows the paused label with the icon visible, so a tap resumes through start().
            // Failure resets the page, drops the record and shows a toast.
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
            case WAITING:

                btn_start.setText("正在下载...");
                pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                Log.e(TAG, "1111111111111111");
                break;
            case STARTED:
                Log.e(TAG, "22222222222222222");

                btn_start.setText("正在下载...");
                pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                break;
            case LOADING:
                Log.e(TAG, "3333333333333333");

                btn_start.setText("正在下载...");
                pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                break;
            case CANCELLED:
                Log.e(TAG, "44444444444444444");
                btn_start.setText("暂停下载");
                pause_download.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                Log.e(TAG, "555555555555");
                pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                break;
            case FAILURE:
                Log.e(TAG, "6666666666666");
                pause_download.setVisibility(View.GONE);// 隐藏暂停下载按钮
                // 删除之前的界面，至重新下载界面
                roundProgressBar.setProgress(0);
                basicword_pll.setVisibility(View.GONE);
                btn_start.setText("重新下载");
                try {
                    downloadManager.removeDownload(downloadInfo);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                Toast_Util.ToastString(mcontext, "下载失败,无法连接服务器。");
                break;
            default:
                break;
            }
        }
    }

    private void Loading() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog has been set or it is already hidden; refresh calls it on every
     * update.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 针对单个条目的下载，暂停，进度等等控制
    private class DownloadRequestCallBack extends RequestCallBack<File> {
        /**
         * The user tag is the WeakReference<GalleryHolder> set in getView or start(), and the cast
         * expects exactly that; a missing tag or a collected holder makes the event a no-op.
         */
        @SuppressWarnings("unchecked")
        private void refreshListItem() {
            if (userTag == null) {
                return;
            }
            WeakReference<GalleryHolder> tag = (WeakReference<GalleryHolder>) userTag;

            GalleryHolder holder = tag.get();
            if (holder != null) {
                Log.e(TAG, "=========================");
                holder.refresh();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        /**
         * Every event, progress ticks included, is handled the same way: refresh reads state and
         * progress from the holder's DownloadInfo, not from these arguments.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }
}
