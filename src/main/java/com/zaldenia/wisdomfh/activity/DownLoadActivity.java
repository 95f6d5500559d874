/*
 * Shows the packages known to DownloadManager as a list whose rows start, pause and delete
 * downloads and show their progress. onCreate gets the manager from DownloadService and asks
 * NetHelper for the package list. OnResponse fills the manager only if it is empty, then builds
 * search suggestions. DownloadListAdapter reads its rows straight from the manager. Each row's
 * holder is linked to its item's download callback through a WeakReference tag, so progress events
 * redraw that row. A finished download is checked against the expected length, renamed without
 * ".bak" and handed to ZipService to unpack in the same folder.
 */
package com.zaldenia.wisdomfh.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DownloadInfo;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.receive.MusicReceive;
import com.zaldenia.wisdomfh.service.DownloadService;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.service.ZipService;
import com.zaldenia.wisdomfh.utils.DownloadManager;
import com.zaldenia.wisdomfh.utils.ProcessRecorderUtils;
import com.zaldenia.wisdomfh.view.NumberProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DownLoadActivity extends Activity implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener, NetHelper.OnResponseListener {

    private ArrayList<DownloadInfo> infoArr = new ArrayList<>();
    private DownloadListAdapter downloadListAdapter;
    @ViewInject(R.id.list)
    private ListView downloadList;
    private Context mAppContext;
    private DownloadManager downloadManager;
    private Timer timer;
    @ViewInject(R.id.downSearch)
    private AutoCompleteTextView txtSearch;
    @ViewInject(R.id.download_search)
    private Button btnSearch;
    /**
     * Suggestion strings for the search field, rebuilt from the manager's list each time a
     * response is accepted.
     */
    private List<String> names = new ArrayList<>();
    private MusicReceive musicReceive;

    /**
     * Token returned by NetHelper.requestGetPackage; OnResponse compares it by identity and sets
     * it to null after handling a non-null response, so a later callback carrying the same token
     * no longer matches.
     */
    private Object mTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ViewUtils.inject(this);
        setActionBarLayout(R.layout.actionbar_custom_activity_layout);

        mAppContext = getApplicationContext();
        // The manager must be set before the adapter is attached, because getCount, getView and
        // OnResponse all read it.
        downloadManager = DownloadService.getDownloadManager(mAppContext);
        mTag = NetHelper.requestGetPackage(this);
        // The adapter is kept in a static field while this screen lives; onDestroy clears it, so a
        // recreated activity gets an adapter of its own.
        if (ProcessRecorderUtils.downloadListAdapter == null) {
            downloadListAdapter = new DownloadListAdapter(mAppContext);
            ProcessRecorderUtils.downloadListAdapter = downloadListAdapter;
        } else {
            downloadListAdapter = ProcessRecorderUtils.downloadListAdapter;
        }
        downloadList.setAdapter(downloadListAdapter);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        txtSearch.setOnEditorActionListener(this);
        txtSearch.addTextChangedListener(this);

        // The search field and button start hidden, but their listeners are still attached.
        txtSearch.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
    }

    /**
     * Replaces the default action bar content with an inflated layout whose back button calls
     * onClick, which finishes the activity; if the window has no action bar, nothing is changed.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();

        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(layoutId, null);

            v.findViewById(R.id.btnBack).setOnClickListener(this);
            // INVISIBLE keeps the search icon's space in the layout, while GONE removes the first
            // title entirely so that title2 is the only title shown.
            v.findViewById(R.id.search).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.title).setVisibility(View.GONE);

            TextView tvTitle = (TextView) v.findViewById(R.id.title2);
            tvTitle.setText("下载列表");//标题
            tvTitle.setTextColor(getResources().getColor(R.color.darkgray));
            // MATCH_PARENT in both directions lets the custom view span the whole bar.
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, layout);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        //music delete broad
        musicReceive = new MusicReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicReceive.DELETEMUSIC);
        registerReceiver(musicReceive, filter);

        super.onResume();
        // Redrawing on resume makes every row check the file system again, since files may have
        // changed while the screen was paused.
        downloadListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(musicReceive);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter belongs to this screen: a later one makes its own.
        ProcessRecorderUtils.downloadListAdapter = null;
        super.onDestroy();
    }


    @Override
    public boolean onEditorAction(TextView view, int actId, KeyEvent event) {
        boolean ret = false;
        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to the default handling.
        if (actId == EditorInfo.IME_ACTION_SEARCH) {

            doSearch();

            ret = true;
        }
        return ret;
    }

    /**
     * Filters by a case-sensitive substring match on the trimmed query and replaces the manager's
     * list with the matches, so getCount shrinks to match. For example, the query "Hall" against
     * "Main Hall" and "Gate" keeps only "Main Hall". An empty query keeps every item, because
     * contains("") is true. Each search filters the list that is already shown, so successive
     * searches only narrow it further.
     */
    private void doSearch() {
        hideIME();
        List<DownloadInfo> saveInfos = new ArrayList<>();
        for (DownloadInfo info : downloadManager.getDownloadInfoList()) {
            if (info.getFileName().contains(txtSearch.getText().toString().trim())) {
                saveInfos.add(info);
            }
        }
        downloadManager.setDownloadInfoList(saveInfos);
        downloadListAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (txtSearch.getText().toString().equals("")) {
            resetAdapter();

            hideIME();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (txtSearch.getText().toString().equals("")) {
            resetAdapter();

            hideIME();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed first, so a field holding only spaces counts as empty here.
        if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
            resetAdapter();

            hideIME();
        }
    }


    /**
     * Restores ProcessRecorderUtils.allInfo only when it has entries; otherwise the current list,
     * filtered or not, stays, and the list is redrawn either way.
     */
    public void resetAdapter() {
        if (ProcessRecorderUtils.allInfo.size() > 0) {
            downloadManager.setDownloadInfoList(ProcessRecorderUtils.allInfo);
        }

        downloadListAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the search field's window token, so this works whichever view has focus.
     */
    public void hideIME() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Callback for one item's download, installed by getView as the base callback of the manager's
     * ManagerCallBack. Its userTag holds a WeakReference to the row holder currently showing the
     * item.
     */
    public class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadInfo downloadInfo;

        public DownloadRequestCallBack(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * notifyDataSetChanged redraws every visible row. The tagged holder is then refreshed
         * directly so its progress changes at once. Because the reference is weak, a row that has
         * been dropped can be collected and is then skipped.
         */
        private void refreshListItem() {
            downloadListAdapter.notifyDataSetChanged();
            if (userTag != null) {
                WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
                DownloadItemViewHolder holder = tag.get();
                if (holder != null) {
                    holder.refresh();
                }
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // The superclass handler runs first, before the row is redrawn.
            super.onLoading(total, current, isUploading);
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // A file shorter than the expected length counts as incomplete. For example, an
            // expected 10,485,760 bytes with 9,000,000 received removes the record and marks it
            // CANCELLED. A file of equal or greater length goes on to unpacking.
            if (downloadInfo.getFileLength() > responseInfo.result.length()) {
                Toast.makeText(DownLoadActivity.this, downloadInfo.getFileName() + "下载时出现未知错误,请重新下载", Toast.LENGTH_LONG).show();
                try {
                    downloadManager.removeDownload(downloadInfo.getSrcId());
                    downloadInfo.setState(HttpHandler.State.CANCELLED);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(DownLoadActivity.this, downloadInfo.getFileName() + "下载完成,正在解压", Toast.LENGTH_LONG).show();
                // replace removes every ".bak" in the absolute path, not only the suffix;
                // /x/12/pkg.zip.bak becomes /x/12/pkg.zip. The result of renameTo is not checked.
                String src = responseInfo.result.getAbsolutePath().replace(".bak", "");
                responseInfo.result.renameTo(new File(src));

                // The archive is unpacked into its own folder; the trailing slash is added because
                // the destination is built by string concatenation.
                String des = new File(src).getParent() + "/";
                // The service is started through an action string limited to this package, and
                // then the static unpackage method is called directly on this thread.
                Intent zipService = new Intent("service.UNZIP").setPackage(getPackageName());
                startService(zipService);
                ZipService.unpackage(src, des);
                // refresh reads the file system, so the row shows as finished only once the
                // expected file exists in the item's folder.
                refreshListItem();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(DownLoadActivity.this, downloadInfo.getFileName() + "下载失败,请重新下载", Toast.LENGTH_LONG).show();
            try {
                // Removing the record and marking it CANCELLED puts the item into a state that
                // control() treats as restartable.
                downloadManager.removeDownload(downloadInfo.getSrcId());
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /**
     * One holder per inflated row view; ViewUtils.inject fills the annotated views in getView, and
     * update rebinds the holder to another item when the row is reused.
     */
    public class DownloadItemViewHolder {
        @ViewInject(R.id.pkgName)
        TextView lblName;
        @ViewInject(R.id.btnDownload_control)
        ImageButton btnControl;
        @ViewInject(R.id.number_progress_bar)
        NumberProgressBar progressBar;
        @ViewInject(R.id.fileSize)
        TextView lblFileSize;
        @ViewInject(R.id.btnDelete)
        TextView btnDelete;
        @ViewInject(R.id.lblNewVersion)
        ImageView lblNew;

        private DownloadInfo downloadInfo;

        public DownloadItemViewHolder(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * Acts on the item's state: LOADING pauses the download, while WAITING, CANCELLED or
         * FAILURE starts or resumes it. Any other state changes nothing, but the list is still
         * redrawn at the end.
         */
        @OnClick(R.id.btnDownload_control)
        @SuppressLint("NewApi")
        public void control(View view) {
            MyApplication.isNeedLoadMusic = true;

            HttpHandler.State state = this.downloadInfo.getState();

            try {
                if (state == HttpHandler.State.LOADING) {
                    downloadManager.stopDownload(this.downloadInfo);
                    Toast.makeText(DownLoadActivity.this, this.downloadInfo.getFileName() + "下载已暂停", Toast.LENGTH_SHORT).show();
                    btnControl.setBackground(getResources().getDrawable(R.drawable.download));
                } else if (state == HttpHandler.State.WAITING || state == HttpHandler.State.CANCELLED || state == HttpHandler.State.FAILURE) {

                    //init 新版本下载
                    if (!downloadInfo.isDownloadNew() && Integer.parseInt(downloadInfo.getNewVersion()) > Integer.parseInt(downloadInfo.getCurrentVersion())) {
                        downloadManager.removeDownload(downloadInfo.getSrcId());
                        downloadInfo.setDownloadNew(true);
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                        lblNew.setVisibility(View.INVISIBLE);
                        downloadInfo.setCurrentVersion(downloadInfo.getNewVersion());
                    }

                    Toast.makeText(DownLoadActivity.this, this.downloadInfo.getFileName() + "下载已开始", Toast.LENGTH_SHORT).show();
                    // Each start gets a fresh callback bound to this item.
                    downloadManager.resumeDownload(this.downloadInfo, new DownloadRequestCallBack(this.downloadInfo));

                    btnControl.setBackground(getResources().getDrawable(R.drawable.pause));
                    // The delete button is shown and bound here in code as well as through the
                    // @OnClick annotation, because refresh may have hidden it or cleared its
                    // listener.
                    btnDelete.setVisibility(View.VISIBLE);
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(v);
                        }
                    });
                    lblFileSize.setVisibility(View.VISIBLE);
                }
            } catch (com.lidroid.xutils.exception.DbException e) {
                e.printStackTrace();
            }
            // Runs after either branch and also after a DbException, so the list always reflects
            // the new state.
            downloadListAdapter.notifyDataSetChanged();
        }

        /**
         * Stops the music first, then removes the download record and resets the row to its
         * not-downloaded look. The control listener is set again here because a finished row has
         * had it cleared by refresh.
         */
        @OnClick(R.id.btnDelete)
        @SuppressLint("NewApi")
        public void delete(View v) {
            MusicService.deleteMusic();
            MyApplication.isNeedLoadMusic = true;
            try {
                downloadManager.removeDownload(this.downloadInfo.getSrcId());

                this.downloadInfo.setState(HttpHandler.State.CANCELLED);

                progressBar.setMax(100);
                progressBar.setProgress(0);

                lblFileSize.setVisibility(View.INVISIBLE);
                btnControl.setBackground(getResources().getDrawable(R.drawable.download));
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        control(v);
                    }
                });
                Toast.makeText(DownLoadActivity.this, "导览包已删除,如有需要,请重新选择下载", Toast.LENGTH_SHORT).show();

                btnDelete.setOnClickListener(null);
                btnDelete.setVisibility(View.INVISIBLE);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        /**
         * A recycled row is given its new item before it is redrawn, so it never shows the old
         * item's state.
         */
        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        /**
         * Chooses between two looks. If the item's folder holds a file named by the current
         * version, or one named "57.wav", the row shows as finished; otherwise it shows the size,
         * progress and a download or pause button.
         */
        @SuppressLint("NewApi")
        public void refresh() {
            HttpHandler.State state = this.downloadInfo.getState();
            // For example, srcId 12 and current version "3" make the code check SAVE_PATH +
            // "12/3".
            String path = NetHelper.SAVE_PATH + this.downloadInfo.getSrcId() + "/";
            if (new File(path + this.downloadInfo.getCurrentVersion()).exists() || new File(path + "57.wav").exists()) {
                btnControl.setBackground(getResources().getDrawable(R.drawable.finish));
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(v);
                    }
                });
                // A finished row ignores taps on its control button unless a newer version turns
                // it back into a download button below.
                btnControl.setOnClickListener(null);
                progressBar.setMax(100);
                progressBar.setProgress(100);
                lblFileSize.setVisibility(View.INVISIBLE);
                lblNew.setVisibility(View.INVISIBLE);
                lblName.setText(downloadInfo.getFileName());
                // Setting WAITING sends the next tap on control() into its start branch, which
                // then sets up the new-version download.
                if (Integer.parseInt(downloadInfo.getNewVersion()) > Integer.parseInt(downloadInfo.getCurrentVersion())) {
                    downloadInfo.setState(HttpHandler.State.WAITING);
                    lblNew.setVisibility(View.VISIBLE);
                    btnControl.setBackground(getResources().getDrawable(R.drawable.download));
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            control(v);
                        }
                    });
                }
            } else {
                lblName.setText(downloadInfo.getFileName());
                // Bytes are divided by 1024² and shown with at most two decimals; 5,767,168 bytes
                // gives 5.5 and the label "(5.5MB)".
                float size = (float) ((float) downloadInfo.getFileLength() / Math.pow(1024, 2));
                String filesize = new DecimalFormat("#.##").format(size);
                lblFileSize.setVisibility(View.VISIBLE);
                lblFileSize.setText("(" + filesize + "MB)");
                if (state == HttpHandler.State.LOADING) {
                    btnControl.setBackground(getResources().getDrawable(R.drawable.pause));
                    btnDelete.setVisibility(View.VISIBLE);
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(v);
                        }
                    });
                } else {
                    btnControl.setBackground(getResources().getDrawable(R.drawable.download));
                    // The delete button is hidden only when nothing has been downloaded; with
                    // partial progress, it keeps whatever visibility the row had before.
                    if (downloadInfo.getProgress() == 0) {
                        btnDelete.setVisibility(View.INVISIBLE);
                    }
                }
                // A row reused from a finished item has no control listener left.
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        control(v);
                    }
                });

                int progress = 0;
                if (downloadInfo.getFileLength() > 0) {
                    // Multiplying before dividing keeps integer precision, so 2,621,440 of
                    // 10,485,760 bytes gives 25. When the length is zero or unknown, the bar stays
                    // at 0 and no division by zero happens.
                    progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                }
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Holds no data of its own; every call reads the manager, so changing the manager's list and
     * calling notifyDataSetChanged changes what is shown.
     */
    public class DownloadListAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;

        /**
         * Private, so only the enclosing activity creates it; it inflates rows with the
         * application context passed in.
         */
        private DownloadListAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            // With no manager there are no rows, so the list shows empty.
            return downloadManager == null ? 0 : downloadManager.getDownloadInfoListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when a search filters the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
            DownloadItemViewHolder holder;
            // A new row is inflated, injected, tagged and drawn. A reused row keeps its holder and
            // is rebound with update.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_download_listview, null);
                holder = new DownloadItemViewHolder(downloadInfo);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                holder.refresh();
            } else {
                holder = (DownloadItemViewHolder) convertView.getTag();
                holder.update(downloadInfo);
            }

            // Only items with a handler, meaning a download that has been started, are linked. A
            // DownloadRequestCallBack is added if the ManagerCallBack has none. The callback is
            // then tagged again on every bind, so progress goes to the row now showing the item
            // and not to a row that has been recycled.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (null != handler) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo));
                    }
                }
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
            }

            return convertView;
        }
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        if (mTag != tag) {
            return;
        }

        if (null != response) {
            ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) response;
            if (null != list && downloadManager.getDownloadInfoListCount() == 0) {
                downloadManager.setDownloadInfoList(list);
                infoArr = list;
                downloadListAdapter.notifyDataSetChanged();
            }

            names.clear();
            for (DownloadInfo info : downloadManager.getDownloadInfoList()) {
                names.add(info.getFileName());
            }
            // Each suggestion row uses the item_search_tips layout and shows one file name.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAppContext, R.layout.item_search_tips, names);
            txtSearch.setAdapter(adapter);

            mTag = null;
        }
    }

}
