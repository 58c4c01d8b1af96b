/*
 * Animates ViewPager pages by fading in the overlay R.id.iv_banner_alpha as a page leaves the
 * centre and by shrinking the page's height. Position -0.5 gives alpha 0.5 and scaleY 0.9. At 0
 * the overlay is invisible and the scale is 1; at ±1 and beyond, alpha is 1 and the scale is 0.8.
 * Every page must contain that view, or setAlpha is called on null.
 */
package com.briteren.curatoshare.widget.view;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.R;

/**
 * @Description: Banner缩放效果
 */
public class ScalePosterTransformer implements ViewPager.PageTransformer {

	private View pageView;

	@Override
	public void transformPage(View page, float position) {

		Log.v("info", position + "...");
		pageView = page.findViewById(R.id.iv_banner_alpha);

		if (position <= -1F || position >= 1F) { // 页面移到边界或边界外时，该视图完全不透明
			pageView.setAlpha(1F); // 0F完全透明；1F完全不透明
		} else if (position == 0F) { // 页面居中的时候，该视图完全透明
			pageView.setAlpha(0F);
		} else {
			if (position < 0F) {
				pageView.setAlpha(0F - position * 1F);
			} else {
				pageView.setAlpha(position * 1F);
			}
		}

		if (position < -1F || position > 1F) { // 页面在可视范围之外时，缩小高度
			page.setScaleY(0.8f);  /* 显示图片（控件）的高度大小 */
		} else if (position <= 1F) { // 页面在可视范围内时，position值 -1~1
			float sc = Math.max(0.2F, 1F - Math.abs(position));
 			if (position < 0F) // 向左移出时，高度随position缩小
				page.setScaleY(position * 0.2F + 1F);
			else // 向右移出时，高度随position缩小
				page.setScaleY(1F - position * 0.2F);
		}
	}

}
