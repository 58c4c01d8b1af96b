package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView's OnOutsidePhotoTapListener (served by no registry here): a tap on the
 * view outside the picture.
 */
public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView view);
}
