// Stand-in for PhotoView (library not served): a plain ImageView without zoom; a tap calls the OnViewTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        setOnClickListener(v -> listener.onViewTap(v, getWidth() / 2f, getHeight() / 2f));
    }
}
