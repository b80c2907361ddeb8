/*
 * Shows menu cells from two parallel arrays read once from a map: "text" must hold a String[] and
 * "icon" an int[] of drawable ids. getCount uses the text array's length and getView indexes both
 * arrays by the same position, so icons must be at least as long as texts.
 */
package com.zt.ztmaintenance.View.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.ztlibrary.Image.ImageLoader;
import com.zt.ztmaintenance.R;

import java.util.Map;

public class GridMenuAdapter2 extends BaseAdapter {

    private static final String TAG = GridMenuAdapter2.class.getSimpleName();

    private String[] texts;
    private int[] icons;

    private Activity activity;


    public GridMenuAdapter2(Activity activity, Map<String, Object> data) {
        this.activity = activity;


        // A value of any other type throws ClassCastException here; a missing key leaves the field
        // null, and getCount then throws.
        texts = (String[]) data.get("text");
        icons = (int[]) data.get("icon");
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int i) {
        return texts[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View cv, ViewGroup viewGroup) {

        GridMenuHolder holder;
        if (cv == null) {
            cv = LayoutInflater.from(activity).inflate(R.layout.elevator_archives_grid_item, null);
            holder = new GridMenuHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (GridMenuHolder) cv.getTag();
        }
        holder.text.setText(texts[i]);

        // The icon is loaded by resource id through the image loader on every bind, so a reused
        // cell always gets the icon for its current position.
        ImageLoader.with(activity).load(icons[i]).centerCrop().into(holder.image);

        return cv;
    }

    static class GridMenuHolder {
        ImageView image;
        TextView text;

        GridMenuHolder(View view) {
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }

}
