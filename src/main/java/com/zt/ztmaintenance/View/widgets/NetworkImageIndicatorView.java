/*
 * Builds one ImageView per URL for the indicator view, each scaled with center-crop and loaded
 * through ImageLoader. A null or empty list still gets one blank view so the indicator is never
 * empty. With two or more URLs, the list is padded at both ends before the views are built, so
 * there are two more views than URLs.
 */
package com.zt.ztmaintenance.View.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zt.ztlibrary.Image.ImageLoader;
import com.zt.ztlibrary.View.ImageIndicatorView.ImageIndicatorView;
import com.zt.ztmaintenance.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageIndicatorView extends ImageIndicatorView {
    public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageIndicatorView(Context context) {
        super(context);
    }

    @Override
    public void setupLayoutByImageUrl(List<String> urlList) {
        // Empties the imageViews list before views are added again.
        imageViews.clear();
        if (urlList == null || urlList.size() == 0) {
            // This placeholder has no image loaded into it.
            ImageView imageView=new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addImageView(imageView);
        }else{
            // 首尾各补一张，用于循环滚动
            if (urlList.size()>1){
                // Pads a copy of the caller's list. With [A,B,C], inserting the last item gives
                // [C,A,B,C], and get(1) is then A, giving [C,A,B,C,A].
                urlList = new ArrayList<>(urlList);
                urlList.add(0,urlList.get(urlList.size()-1));
                urlList.add(urlList.get(1));
            }

            for (String url : urlList) {
                ImageView imageView=new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads with the application instance, not this view's context.
                ImageLoader.with(MyApplication.getInstance()).load(url).centerCrop().into(imageView);
                addImageView(imageView);
            }
        }

    }
}
