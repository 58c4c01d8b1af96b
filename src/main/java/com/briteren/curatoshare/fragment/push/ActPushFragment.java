/*
 * Lists activity messages, and opening a row with a link shows that link in a shareable page.
 */
package com.briteren.curatoshare.fragment.push;

import android.text.TextUtils;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.push.PushMessage;

import unnamed.PushMessageAdapter;
import unnamed.UrlRouter;

/**
 * 活动消息：点击打开活动链接（可分享）
 */
public class ActPushFragment extends PushListFragment {
    private final PushMessageAdapter rowAdapter = new PushMessageAdapter();

    @Override
    protected int getMessageType() {
        // -1 asks for activity messages, as PushListFragment describes.
        return -1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.push_title_activity;
    }

    @Override
    protected void registerRows() {
        adapter.register(PushMessage.class, rowAdapter);
        rowAdapter.setOnItemClickListener(this::openLink);
    }

    /**
     * A row with an empty link does nothing when tapped.
     */
    private void openLink(String link, String title, String content, String image) {
        if (!TextUtils.isEmpty(link)) {
            UrlRouter.getInstance().openShareUrl(activity, link, title, content, image);
        }
    }
}
