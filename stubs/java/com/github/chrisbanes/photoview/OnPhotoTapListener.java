package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView's OnPhotoTapListener (served by no registry here): a tap on the picture,
 * x and y as fractions of its width and height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
