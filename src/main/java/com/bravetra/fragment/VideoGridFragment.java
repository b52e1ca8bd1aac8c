/*
 * Lists the video files in Setting.savePath as a grid grouped under date headers, newest first.
 * Loading runs on a background thread that scans, sorts and builds header and video rows, then
 * posts the list to myHandler, which gives it to the adapter and closes the loading dialog 300 ms
 * later. A load starts each time the fragment becomes visible outside edit mode, and only the
 * first one shows the dialog. Tapping a video puts the list and its index in AlbumCache and opens
 * ShowVideoActivity; result code 102 from that screen triggers a reload. Share and delete work on
 * the adapter's selected rows and skip header rows.
 */
package com.bravetra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetra.R;
import com.bravetra.activity.ShowVideoActivity;
import com.bravetra.adapter.PhotoAdapter;
import com.bravetra.adapter.VideoGridAdapter;
import com.bravetra.dialog.LoadingDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.utils.AlbumCache;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.utils.ObjectUtils;
import com.bravetra.utils.ShareUtils;
import com.bravetra.view.EmptyRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoGridFragment extends BaseFragment {
    private View view;
    private LoadingDialog loadingDialog;
    private VideoGridAdapter videoGridAdapter;
    /**
     * Both constants are static final, so they take the Setting values once when the class loads;
     * later changes to Setting do not reach them.
     */
    public static final int SPAN_COUNT = Setting.spanCountVideo;
    public static final int EMPTY_VIEW_RES_ID = Setting.emptyResidVideo;
    /**
     * Replaced on each load by the list posted to myHandler, and the adapter gets the same
     * instance, so positions here match adapter positions in the span lookup and in
     * getFirstFilePath.
     */
    private List<AlbumBean> imageData = new ArrayList<>();
    private static final int LOAD_DATA_COMPLETE = 2017;//数据加载完成
    private static final int DISMISS_DIALOG = 2020;//隐藏弹窗
    /**
     * Set by onFirstVisible and cleared by the next visible change, so only the first load shows
     * the loading dialog.
     */
    private boolean isFirstVisible = false;//是否第一次显示视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so that initView can look up its child views.
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        //修改fragment的语言
        if (Setting.locale != null){
            // Writes Setting.locale into the Resources configuration so strings in this fragment
            // use that language; when it is null the current configuration is left as it is.
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = Setting.locale;
            resources.updateConfiguration(configuration, dm);
        }

        EmptyRecyclerView recyclerView = view.findViewById(R.id.content_rv);
        LinearLayout emptyLayout = view.findViewById(R.id.empty_view);
        ImageView iv_empty_view = view.findViewById(R.id.iv_empty_view);
        iv_empty_view.setImageResource(EMPTY_VIEW_RES_ID);
        recyclerView.setEmptyView(emptyLayout);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        videoGridAdapter = new VideoGridAdapter(getContext());
        recyclerView.setAdapter(videoGridAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a SPAN_COUNT of 4, a date header takes all 4 columns and each video takes
                // 1, so each date starts on a new row.
                if (imageData.get(position).getViewType() == PhotoAdapter.VIEW_TYPE_TITLE) {
                    //如果是标题占SPAN_COUNT，即占满一行
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        videoGridAdapter.setOnItemListener(new VideoGridAdapter.OnItemListener() {
            @Override
            public void onItem(ArrayList<AlbumBean> data, AlbumBean albumBean) {
                // Matches by reference, not equals; if the item is not found, the index stays 0.
                int index = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == albumBean) {
                        index = i;
                        break;
                    }
                }

                // The list and position go through static AlbumCache fields, not through Intent
                // extras.
                AlbumCache.VIDEO_LIST = data;
                AlbumCache.nowVideoIndex = index;
                Intent mIntent = new Intent(getActivity(), ShowVideoActivity.class);
                // Request code 101 is checked again in onActivityResult.
                startActivityForResult(mIntent, 101);
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        this.isFirstVisible = true;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // No reload happens while EditListenerUtils.EDIT is set.
        if (isVisible && !EditListenerUtils.EDIT) {
            if (isFirstVisible) {
                isFirstVisible = false;
                loadFileDialog();
            } else {
                loadFile();
            }
        }
    }

    private void loadFileDialog() {
        // The dialog is created on first use and reused by later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        loadFile();
    }

    private void loadFile() {
        // The scan runs off the main thread, and the result goes back through myHandler to reach
        // the adapter.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<AlbumBean> albumBeans = new ArrayList<>();
                File dirFile = new File(Setting.savePath);
                File[] files = dirFile.listFiles();
                // If the listing is null or empty, an empty list is still posted, so the dialog
                // still closes.
                if (!ObjectUtils.isEmpty(files)) {
                    //时间从高到低
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            // The comparator returns the sign of the difference rather than
                            // casting it to int, so newer files come first: with f1 at 2000 and f2
                            // at 1000, diff is 1000 and f1 sorts ahead.
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });

                    String fileName;
                    // Holds the date of the last header added. Because files are sorted newest
                    // first, files from the same day are next to each other and each day gets one
                    // header: files dated 05-02, 05-02 and 05-01 give header, video, video,
                    // header, video.
                    String dataStr = "";
                    for (File file : files) {
                        if (file.isDirectory()) {
                            continue;
                        }
                        fileName = file.getName().trim().toLowerCase();
                        // The name is lower-cased first, so "CLIP.MP4" passes this extension
                        // check.
                        if (!fileName.endsWith(".mp4") && !fileName.endsWith(".avi") && !fileName.endsWith(".h264") && !fileName.endsWith(".mov")) {
                            continue;
                        }

                        // Zero-length files are deleted from disk and not listed.
                        if (file.length() <= 0) {
                            file.delete();
                        } else {
                            Date date = new Date(file.lastModified());//自动转换为时间格式
                            String curDate = new SimpleDateFormat("yyyy-MM-dd", Setting.locale != null ? Setting.locale : Locale.getDefault()).format(date);
                            if (!dataStr.equals(curDate)) {
                                AlbumBean titleBean = new AlbumBean();
                                titleBean.setViewType(PhotoAdapter.VIEW_TYPE_TITLE);
                                titleBean.setCreateData(curDate);
                                albumBeans.add(titleBean);
                                dataStr = curDate;
                            }
                            // If reading the metadata throws or gives no value, the duration stays
                            // "1" ms, which toTime shows as "00:00".
                            String time = "1";
                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(file.getAbsolutePath());
                                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                retriever.release();
                            } catch (Exception ex) {
                            }
                            if (ObjectUtils.isEmpty(time)) time = "1";
                            AlbumBean albumBean = new AlbumBean(file);
                            albumBean.setViewType(VideoGridAdapter.VIEW_TYPE_CONTENT);
                            albumBean.setVideoDuration(toTime(Long.parseLong(time)));
                            albumBeans.add(albumBean);
                        }
                    }
                }

                // The list is posted even when it is empty, so the UI update and dialog dismissal
                // always run.
                Message message = new Message();
                message.what = LOAD_DATA_COMPLETE;
                message.obj = albumBeans;
                myHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Formats a length in milliseconds as minutes and seconds. UTC keeps the local time-zone
     * offset out of the result, so 83000 ms gives "01:23".
     */
    public String toTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 时长不受本地时区偏移影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_COMPLETE) {
                // This runs on the thread that created myHandler, which is where the adapter is
                // updated.
                imageData = (List<AlbumBean>) msg.obj;
                videoGridAdapter.setNewData(imageData);
                EditListenerUtils.onRefresh(1);
                // The dismissal is posted 300 ms later even when no dialog was shown; the null
                // check covers loads that never created one.
                sendEmptyMessageDelayed(DISMISS_DIALOG, 300);
            } else if (msg.what == DISMISS_DIALOG) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        }
    };

    public void onSelectAll(boolean selectAll) {
        LogUtils.i("--onSelectAll--");
        // Selection state is kept by the adapter, and this method only passes the flag on.
        videoGridAdapter.setSelectAll(selectAll);
    }

    public void onShare() {
        // An empty selection shows a prompt. Otherwise only video rows are shared, since header
        // rows have no file.
        List<AlbumBean> selectData = videoGridAdapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            List<File> selectFiles = new ArrayList<>();
            for (AlbumBean bean : selectData) {
                if (bean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT) {
                    selectFiles.add(bean.getFile());
                }
            }
            ShareUtils.shareMultipleVideo(getContext(), selectFiles);
        }
    }


    public void onDelete() {
        //删除
        final List<AlbumBean> selectData = videoGridAdapter.getSelectData();
        // Deletion waits for the user's answer in a confirmation dialog, and the "no" button only
        // closes it.
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.albumlibrary_delete_all_alert));
            builder.setNegativeButton(getString(R.string.albumlibrary_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.albumlibrary_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    for (AlbumBean albumBean : selectData) {
                        // Select all also selects title rows, which carry no file.
                        if (albumBean.getViewType() != PhotoAdapter.VIEW_TYPE_CONTENT) continue;
                        // The row is removed from the list first, then its file is deleted, and a
                        // media-scanner broadcast for that path lets the system media index
                        // update.
                        imageData.remove(albumBean);
                        albumBean.getFile().delete();
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(albumBean.getFile())));
                        videoGridAdapter.notifyDataSetChanged();
                    }
                    // Once the loop ends, the selection is cleared, edit mode for index 1 is
                    // turned off, and the list is reloaded from disk with the dialog.
                    videoGridAdapter.clearSelectData();
                    EditListenerUtils.setEdit(1, false);
                    //刷新数据
                    loadFileDialog();
                }
            });
            builder.show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the adapter from EditListenerUtils when the view goes away, since that
        // listener is tied to this view.
        EditListenerUtils.removeListener(videoGridAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening ShowVideoActivity, and 102 is the result that
        // asks for a reload; the reload is skipped in edit mode.
        if (requestCode == 101 && resultCode == 102) {
            if (!EditListenerUtils.EDIT)
                loadFileDialog();
        }
    }

    public File getFirstFilePath() {
        // Index 0 is always the newest date header, so index 1 is the newest video. The method
        // returns null when the list holds no more than that one header.
        if (imageData != null && imageData.size() > 1)//因为第一个是头布局
            return imageData.get(1).getFile();
        else
            return null;
    }
}
