/*
 * Shows one or more images full screen in BigHeadIconFragment, either for preview or for editing.
 * The static starters put the current link, index, URL list and either a label or the edit flag
 * into an intent. onCreate copies each extra, with defaults, into a new Bundle for the fragment.
 * On back, the fragment's current URL list is posted on the event bus so the screen that opened
 * this one can pick up edits.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.BigHeadIconFragment;

import java.util.ArrayList;

import unnamed.EventBusHelper;

/**
 * 显示高清图片
 */

public class BigHeadIconActivity extends BaseActivity {

    private BigHeadIconFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        fragment = new BigHeadIconFragment();
        String bigIconLink = getIntent().getStringExtra("big_head_icon_link");
        String imageLabel = getIntent().getStringExtra("image_label");
        // Defaults when an extra is absent: sex 1, editMode false, is_display_head true,
        // image_index 0. Both starters below send is_display_head false, so true applies only to
        // other launch paths.
        int sex = getIntent().getIntExtra("sex", 1);
        boolean editMode = getIntent().getBooleanExtra("editMode", false);
        boolean isDisPlayHead = getIntent().getBooleanExtra("is_display_head", true);
        // Null when the extra is missing; it is passed on as is.
        ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("image_urls");
        int imageIndex = getIntent().getIntExtra("image_index", 0);
        Bundle bundle = new Bundle();
        bundle.putString("big_head_icon_link", bigIconLink);
        bundle.putBoolean("is_display_head", isDisPlayHead);
        bundle.putStringArrayList("image_urls", imageUrlList);
        bundle.putString("image_label", imageLabel);
        bundle.putInt("image_index", imageIndex);
        bundle.putBoolean("editMode", editMode);
        bundle.putInt("sex", sex);
        Log.i("devuser", "fromACT::" + editMode);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initComponents(Context context) {

    }

    /**
     * 跳转到图片预览界面
     *
     * @param bigIconLink 当前的图片链接
     * @param imageIndex  图片位置
     * @param imageUrls   图片url集合
     */
    public static void startPreview(Context context, String bigIconLink, int imageIndex, ArrayList<String> imageUrls) {
        // Same as startPreviewWithLabel with an empty label.
        startPreviewWithLabel(context, bigIconLink, imageIndex, imageUrls, "");
    }

    public static void startPreviewWithLabel(Context context, String bigIconLink, int imageIndex, ArrayList<String> imageUrls, String tagStr) {
        Intent intent = new Intent(context, BigHeadIconActivity.class);
        intent.putExtra("big_head_icon_link", bigIconLink);
        intent.putExtra("is_display_head", false);
        intent.putExtra("image_index", imageIndex);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_label", tagStr);
        context.startActivity(intent);
    }

    /**
     * 跳转到图片编辑界面
     *
     * @param bigIconLink 当前的图片链接
     * @param imageIndex  图片位置
     * @param imageUrls   图片url集合
     */
    public static void startEdit(Context context, String bigIconLink, int imageIndex, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, BigHeadIconActivity.class);
        intent.putExtra("big_head_icon_link", bigIconLink);
        intent.putExtra("is_display_head", false);
        intent.putExtra("image_index", imageIndex);
        intent.putExtra("image_urls", imageUrls);
        // startEdit sets no image_label, so in edit mode the fragment receives a null label.
        intent.putExtra("editMode", true);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed closes the screen, and on every back press, whether or
        // not anything was edited.
        EventBusHelper.getInstance().post(fragment.getImageUrls());
        super.onBackPressed();
    }

    @Override
    public void initView(View rootView) {

    }
}
