/*
 * A clickable layout that flips a like flag on each click and shows it through the icon's selected
 * state, then reports the new flag, the stored id and the stored position to one optional
 * listener. A click from a user who is not logged in shows a toast and opens login instead,
 * leaving the flag unchanged. The id and position come only from setLikeInfo, so before that call
 * the listener receives a null id and position 0.
 */
package com.briteren.curatoshare.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;

import unnamed.ActivityHolder;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class LikeView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageView likeIcon;
    private boolean like;
    private String fieldId;
    private int position;
    private OnLikeClickListener listener;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes this view the parent of like_view, so the lookup
        // in initViews finds like_icon; initViews must run after this line.
        LayoutInflater.from(context).inflate(R.layout.like_view, this, true);
        initViews();
        // The whole layout takes the click, not just the icon.
        setOnClickListener(this);
    }

    private void initViews() {
        likeIcon = findViewById(R.id.like_icon);
    }

    @Override
    public void onClick(View v) {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            ToastUtil.showToast(context, R.string.you_have_not_logged_in);
            LoginActivity.startLogin(context);
            // The transition is applied to whichever activity ActivityHolder reports as top, right
            // after the login start, so the login screen slides in from the bottom.
            ActivityHolder.getTopActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_no);
            return;
        }
        if (like) {
            likeIcon.setSelected(false);
            like = false;
        } else {
            likeIcon.setSelected(true);
            like = true;
        }
        // The listener runs after the flag and icon change, so it sees the new value: a view bound
        // with like false reports onLike(true, id, position, this) on its first click.
        if (listener != null) {
            listener.onLike(like, fieldId, position, this);
        }
    }

    /**
     * Both arguments are dimension resource ids; the icon becomes square, with the same padding on
     * every side.
     */
    public void setIconSizeAndPadding(int resId, int paddingResId) {
        ViewGroup.LayoutParams params = likeIcon.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(resId);
        params.height = getResources().getDimensionPixelSize(resId);
        likeIcon.setLayoutParams(params);
        int padding = getResources().getDimensionPixelSize(paddingResId);
        likeIcon.setPadding(padding, padding, padding, padding);
    }

    public void setLike(boolean like) {
        this.like = like;
        if (like) {
            likeIcon.setSelected(true);
        } else {
            likeIcon.setSelected(false);
        }
    }

    /**
     * Binds the view to an item without calling the listener, so a reused view can be reset to its
     * own data.
     */
    public void setLikeInfo(boolean like, String id, int position) {
        this.like = like;
        this.fieldId = id;
        this.position = position;
        if (like) {
            likeIcon.setSelected(true);
        } else {
            likeIcon.setSelected(false);
        }
    }

    public boolean getLike() {
        return like;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.listener = listener;
    }

    public interface OnLikeClickListener {
        void onLike(boolean like, String fieldId, int position, LikeView v);
    }
}
