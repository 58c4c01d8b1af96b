package com.github.chrisbanes.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView's PhotoViewAttacher (served by no registry here): tells a tap on the
 * image view to the photo-tap listener when it falls on the shown picture, else to the
 * outside-tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

    private final ImageView imageView;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private float lastX = -1;
    private float lastY = -1;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return false;
    }

    /** A click without a touch (from code) counts as a tap in the middle of the view. */
    @Override
    public void onClick(View v) {
        float x = lastX >= 0 ? lastX : imageView.getWidth() / 2f;
        float y = lastY >= 0 ? lastY : imageView.getHeight() / 2f;
        lastX = -1;
        lastY = -1;
        Drawable d = imageView.getDrawable();
        RectF shown = null;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(shown);
            shown.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        if (shown != null && shown.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(imageView, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(imageView);
        }
    }
}
