/*
 * Binds a flat list of AlbumBean rows, with day titles mixed among video cells, to a RecyclerView
 * and tracks which beans are selected in edit mode. It listens to the static edit state: turning
 * edit off empties the selection, and any change rebinds rows so the checkboxes appear or vanish.
 * A tap toggles selection while editing; otherwise it hands only the video rows to the item
 * listener.
 */
package com.bravetra.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.utils.EditListenerUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends PhotoAdapter implements EditListenerUtils.OnEditListener {
    private final Context context;
    /**
     * setNewData stores the caller's list reference rather than a copy.
     */
    private List<AlbumBean> data = new ArrayList<>();
    /**
     * Matched with contains and remove, which compare by identity because AlbumBean has no equals
     * override, so only the same bean objects count as selected.
     */
    private final List<AlbumBean> selectData = new ArrayList<>();
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onItem(ArrayList<AlbumBean> data, AlbumBean albumBean);
    }

    public VideoGridAdapter(Context context) {
        this.context = context;
        EditListenerUtils.addListener(this);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setNewData(List<AlbumBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        selectData.clear();
        if (selectAll) {
            selectData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<AlbumBean> getSelectData() {
        return selectData;
    }

    public void clearSelectData() {
        setSelectAll(false);
    }

    @Override
    public void onEditChange(int page, boolean edit) {
        if (!edit) {
            selectData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's stored type; any value other than VIEW_TYPE_TITLE gets the grid cell
        // layout.
        return data.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_TITLE ? R.layout.item_video_title : R.layout.item_video_grid;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AlbumBean bean = data.get(position);
        View itemView = holder.itemView;
        if (bean.getViewType() == VIEW_TYPE_TITLE) {
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(bean.getCreateData());
            // Title rows return here and get no click listener.
            return;
        }
        ((ImageView) itemView.findViewById(R.id.iv_thumb)).setImageBitmap(ThumbnailUtils.createVideoThumbnail(
                bean.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
        ((TextView) itemView.findViewById(R.id.tv_duration)).setText(bean.getVideoDuration());
        CheckBox cbSelect = itemView.findViewById(R.id.cb_select);
        cbSelect.setVisibility(EditListenerUtils.EDIT ? View.VISIBLE : View.GONE);
        // Every rebind, after notifyItemChanged or notifyDataSetChanged, resyncs the checkbox from
        // selectData.
        cbSelect.setChecked(selectData.contains(bean));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditListenerUtils.EDIT) {
                    // remove returns false when the bean was absent, so one call both unselects
                    // and decides whether to add.
                    if (!selectData.remove(bean)) {
                        selectData.add(bean);
                    }
                    // The position is read at click time, because the position captured at bind
                    // can be stale after inserts or removals.
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    // Title rows are left out, so the list index skips them: for rows title, v0,
                    // v1, title, v2, v3, tapping position 2 passes v1 at index 1.
                    ArrayList<AlbumBean> videos = new ArrayList<>();
                    for (AlbumBean albumBean : data) {
                        if (albumBean.getViewType() == VIEW_TYPE_CONTENT) {
                            videos.add(albumBean);
                        }
                    }
                    // setOnItemListener must have been called before any tap outside edit mode.
                    onItemListener.onItem(videos, bean);
                }
            }
        });
    }
}
