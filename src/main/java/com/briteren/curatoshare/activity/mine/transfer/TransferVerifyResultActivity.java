/*
 * Chooses a result fragment from the intent's status extra: PENDING shows the in-review fragment,
 * and FAILED shows the not-passed fragment with all extras forwarded. Leaving through back or
 * finishAuthentication posts the authentication_success string on the event bus and then finishes.
 * The activity also subscribes to that string, so an instance that receives the event closes as
 * well.
 */
package com.briteren.curatoshare.activity.mine.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.transfer.TransferInReviewFragment;
import com.briteren.curatoshare.fragment.mine.transfer.TransferNotPassFragment;

import org.greenrobot.eventbus.Subscribe;

import unnamed.EventBusHelper;

/**
 * 转让资料审核结果页
 */
public class TransferVerifyResultActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        // 更换整个fragment
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String status = extras.getString("status");
            // If extras or status are missing, or status is any other value, no fragment is added
            // and the container stays empty.
            if (status != null) {
                if (status.equals("PENDING")) {
                    addFragment(new TransferInReviewFragment());
                } else if (status.equals("FAILED")) {
                    TransferNotPassFragment transferNotPassFragment = new TransferNotPassFragment();
                    // Only the failed case forwards the extras, since the not-passed fragment
                    // reads its details from them.
                    transferNotPassFragment.setArguments(extras);
                    addFragment(transferNotPassFragment);
                }
            }
        }
    }


    /**
     * Back does not call super; it takes the same path as finishAuthentication, so the event is
     * always posted on the way out.
     */
    @Override
    public void onBackPressed() {
        finishAuthentication();
    }

    public void finishAuthentication() {
        // The event is posted before finish, so subscribers learn of it even as this screen
        // closes.
        EventBusHelper.getInstance().post("authentication_success");
        finish();
    }

    /**
     * Receives plain string events. Any message other than authentication_success is ignored.
     */
    @Subscribe
    public void goBackHandler(String message) {
        if (message.equals("authentication_success")) {
            finish();
        }
    }

    /**
     * Returning true marks this screen for event bus handling, which the subscriber above needs in
     * order to receive messages.
     */
    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    @Override
    public void initComponents(Context mContext) {

    }
}
