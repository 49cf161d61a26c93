/*
 * Shows album photos in a list view and tracks which image paths the user has selected. A
 * thumbnail click asks the listener whether to go ahead, toggles the path, swaps the state icon
 * and then reports the new count. The selected list is the shared state: setSelectedData replaces
 * its contents, getView reads it to draw each row's mark, and getSelectedData returns the list
 * itself rather than a copy.
 */
package com.evrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velroro.frame.utils.PhotoAlbumUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Selected image paths in the order they were picked. This one list object lasts for the
     * adapter's lifetime, and only its contents change.
     */
    private ArrayList<String> mSelectedData;
    private List<PhotoAlbumUtils.AlbumPhoto> mData = new ArrayList<>();
    private OnLocalPhotoSelectListener mListener;

    public AlbumSelectorAdapter(Context context, List<PhotoAlbumUtils.AlbumPhoto> phones) {
        this.mContext = context;
        this.mSelectedData = new ArrayList<>();
        // A null list keeps the empty default, so getCount returns 0.
        if (phones != null) {
            mData = phones;
        }
    }

    public ArrayList<String> getSelectedData() {
        return mSelectedData;
    }

    /**
     * Copies the given paths into the existing list instead of keeping the caller's list, then
     * reports the count with isSelect false.
     */
    public void setSelectedData(ArrayList<String> mSelectedData) {
        this.mSelectedData.clear();
        this.mSelectedData.addAll(mSelectedData);
        if (mListener != null) {
            mListener.afterSelect(mSelectedData.size(), false);
        }
    }

    public void setAlbumSelectListener(OnLocalPhotoSelectListener listener) {
        mListener = listener;
    }

    /**
     * Toggles the photo's path by adding it when absent and removing it when present, so a toggle
     * never adds a path twice.
     */
    private void doSelectedData(int position) {
        String path = mData.get(position).getImagePath();
        if (!mSelectedData.contains(path)) {
            mSelectedData.add(path);
        } else {
            mSelectedData.remove(path);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_photo_selector, null);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set the icon because a recycled view may still show the previous row's
        // mark; resource 0 clears it.
        if (mSelectedData.contains(mData.get(position).getImagePath())) {
            holder.iv_state.setImageResource(R.drawable.icon_album_photo_seleted);
        } else {
            holder.iv_state.setImageResource(0);
        }
        // The thumbnail is reset to a placeholder before the load below, so a recycled view does
        // not keep showing an old photo.
        holder.iv.setImageResource(R.drawable.chat_thumbnail_default);
        // The state view is stored as the thumbnail's tag so the click handler can reach it from
        // the clicked view alone.
        holder.iv.setTag(holder.iv_state);
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on a path that is already selected is a deselect. Example: with 3 paths
                // selected and this one not among them, the listener gets (3, true); if it returns
                // false nothing changes, but afterSelect is still called with (3, true).
                boolean isSeletOperation = true;
                if (mSelectedData.contains(mData.get(position).getImagePath())) {
                    isSeletOperation = false;
                }
                boolean isNextSeletOperation = true;
                if (mListener != null) {
                    isNextSeletOperation = mListener.isInterceptSelect(mSelectedData.size(), isSeletOperation);
                }
                if (isNextSeletOperation) {
                    doSelectedData(position);
                    ImageView iv_state = (ImageView) v.getTag();
                    if (isSeletOperation) {
                        iv_state.setImageResource(R.drawable.icon_album_photo_seleted);
                    } else {
                        iv_state.setImageResource(0);
                    }
                }
                if (mListener != null) {
                    mListener.afterSelect(mSelectedData.size(), isSeletOperation);
                }
            }
        });
        ImageLoaderUtils.displayImageFileWithTailor(mContext, holder.iv, mData.get(position).getImagePath(), null,
                R.drawable.default_image, false);

        return convertView;
    }

    private static class Holder {
        public ImageView iv;
        public ImageView iv_state;
    }

    public interface OnLocalPhotoSelectListener {
        /**
         * 选择后执行的逻辑
         * 
         * @param selectCount
         *            已选择的图片数量
         * @param isSelect
         *            true表示是选择的这次操作，false表示取消选择操作
         */
        public void afterSelect(int selectCount, boolean isSelect);

        /**
         * 是否执行点击选择动作
         * 
         * @param selectCount
         *            已选择的图片数量
         * @param isSelect
         *            true表示是选择的这次操作，false表示取消选择操作
         */
        public boolean isInterceptSelect(int selectCount, boolean isSelect);
    }
}
