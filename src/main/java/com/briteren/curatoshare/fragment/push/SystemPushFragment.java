/*
 * Shows the same rows and handlers as the all-messages list, but only for message type 2, under
 * the system title.
 */
package com.briteren.curatoshare.fragment.push;

import com.briteren.curatoshare.R;

/**
 * 系统消息：与全部消息相同的行，只取 messageType 2
 */
public class SystemPushFragment extends MessagePushFragment {

    @Override
    protected int getMessageType() {
        return 2;
    }

    @Override
    protected int getTitleRes() {
        return R.string.push_title_system;
    }
}
