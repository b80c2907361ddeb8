package com.zt.ztlibrary.Image;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Entry to image loading (over Glide): ImageLoader.with(context).load(url).into(view). */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(Glide.with(context));
    }
}
