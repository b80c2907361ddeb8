/*
 * Binds a list of image URI strings into grid cells, each with an image and a delete button. The
 * entry equal to addImageUri is the add-picture cell and never shows delete; every other entry
 * shows delete only when showDelete was true at construction. A delete click reports the cell's
 * position to OnImageDeleteListener, and the adapter itself does not change the list.
 */
package com.zt.ztmaintenance.View.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zt.ztmaintenance.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private boolean showDelete;
    private OnImageDeleteListener listener;

    /**
     * 添加图片按钮的图片地址，该项不显示删除按钮
     */
    private String addImageUri = "android.resource://com.zt.ztmaintenance/drawable/add_img";

    public ImageGridAdapter(Context context, List<String> items, boolean showDelete, OnImageDeleteListener onImageDeleteListener) {
        listener = onImageDeleteListener;
        this.context = context;
        this.items = items;
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup viewGroup) {

        ImageGridHolder holder;
        if (cv == null) {
            cv = LayoutInflater.from(context).inflate(R.layout.item_published_grida, viewGroup, false);
            holder = new ImageGridHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (ImageGridHolder) cv.getTag();
        }

        String url = items.get(position);
        // An empty or null entry skips all binding, including the click listener and the delete
        // button's visibility.
        if (!TextUtils.isEmpty(url)) {

            com.zt.ztlibrary.Image.ImageLoader.with(context).asBitmap().load(url).centerCrop().placeholder(R.drawable.load).error(R.drawable.load).into(holder.image);

            // The position is stored as the delete view's tag as well as captured in the listener
            // below.
            holder.deleteImage.setTag(position);

            // A new listener is set on every bind, replacing the previous one, so a reused cell
            // reports its current position rather than the one it was first built for.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener supplied, delete clicks do nothing.
                    if (listener != null)
                        listener.onDeleteClick(position);
                }
            });

            // The add entry's placeholder art carries the word 添加; a photo carries none.
            holder.image.setContentDescription(url.equals(addImageUri) ? "添加" : null);
            if (url.equals(addImageUri)) {
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                // showDelete is fixed in the constructor, so changing delete mode needs a new
                // adapter.
                holder.deleteImage.setVisibility(showDelete ? View.VISIBLE : View.GONE);
            }
        }


        return cv;
    }

    class ImageGridHolder {
        ImageView image;
        ImageView deleteImage;

        ImageGridHolder(View view) {
            image = view.findViewById(R.id.item_grid_image);
            deleteImage = view.findViewById(R.id.image_delete);
        }
    }

    /**
     * The implementer gets the index in items and is expected to remove that entry and refresh the
     * grid itself.
     */
    public interface OnImageDeleteListener {
        void onDeleteClick(int position);
    }
}
