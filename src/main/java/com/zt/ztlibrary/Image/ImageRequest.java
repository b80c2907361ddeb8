package com.zt.ztlibrary.Image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/** The image requests of one context; each call starts a new request. */
public class ImageRequest {
    private final RequestManager manager;

    ImageRequest(RequestManager manager) {
        this.manager = manager;
    }

    public Builder<Bitmap> asBitmap() {
        return new Builder<>(manager.asBitmap());
    }

    public Builder<GifDrawable> asGif() {
        return new Builder<>(manager.asGif());
    }

    public Builder<Drawable> newRequest() {
        return new Builder<>(manager.asDrawable());
    }

    public Builder<Drawable> load(Object model) {
        return newRequest().load(model);
    }

    /** One request: what to load, how to show it, and where. */
    public static class Builder<T> {
        private RequestBuilder<T> request;

        Builder(RequestBuilder<T> request) {
            this.request = request;
        }

        public Builder<T> load(Object model) {
            request = request.load(model);
            return this;
        }

        /** The app's usual options: keep both the source and the resized image on disk. */
        public Builder<T> defaultOptions() {
            request = request.diskCacheStrategy(DiskCacheStrategy.ALL);
            return this;
        }

        public Builder<T> centerCrop() {
            request = request.centerCrop();
            return this;
        }

        public Builder<T> circleCrop() {
            request = request.circleCrop();
            return this;
        }

        public Builder<T> dontAnimate() {
            request = request.dontAnimate();
            return this;
        }

        /** Neither reads nor keeps a cached copy, for images that change under the same key. */
        public Builder<T> skipCache() {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            return this;
        }

        public Builder<T> placeholder(int resId) {
            request = request.placeholder(resId);
            return this;
        }

        public Builder<T> error(int resId) {
            request = request.error(resId);
            return this;
        }

        public void into(ImageView view) {
            request.into(view);
        }
    }
}
