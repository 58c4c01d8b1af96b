/*
 * Handles JPush broadcast intents by their action. Registration and unrecognized actions are only
 * logged, and an opened notification is handed to PushRouter. A received notification adds one to
 * the message count for its parsed messageType. A custom message is parsed into a JPushMessageBean
 * and handled by its type: type 1 with code 200 refreshes the QR code; type 2 either schedules an
 * order popup 5 seconds later while the app's task is on top, or saves the order fields in
 * UserPrefs; type 3 reloads identities and then adds or removes enterprise push tags.
 */
package com.briteren.curatoshare.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.common.JPushBean;
import com.briteren.curatoshare.bean.common.JPushMessageBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.network.Convert;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivityHolder;
import unnamed.IdentityManager;
import unnamed.JPushTagManager;
import unnamed.MessageCountManager;
import unnamed.OrderDetailPopup;
import unnamed.PushRouter;
import unnamed.UserPrefs;

public class PushReceiver extends BroadcastReceiver {
    /**
     * The last parsed custom message. processOrderPush reads it when the delayed task runs, not
     * when the task was posted.
     */
    private JPushMessageBean message;
    /**
     * Set on every onReceive. isAppInForeground needs it to reach the ActivityManager and the
     * package name.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        Log.d("tag", "onReceive - " + intent.getAction());

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d("tag", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("tag", "收到了自定义消息。消息内容是：" +
                    bundle.getString("cn.jpush.android.MESSAGE"));
            // handleCustomMessage returns early when the extras bundle is null.
            handleCustomMessage(intent.getExtras());

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("tag", "收到了通知");
            handleNotification(intent.getExtras());

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("tag", "用户点击打开了通知");
            Log.d("tag", "[MyReceiver] 用户点击打开了通知");

            // The notification extras go to PushRouter unparsed.
            PushRouter.route(this.context, intent.getExtras());

        } else {
            Log.d("tag", "Unhandled intent - " + intent.getAction());
        }
    }

    private void handleNotification(Bundle extras) {
        // Nothing is counted when the extras are missing or carry no EXTRA JSON.
        if (extras == null) return;

        String extra = extras.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extra)) return;
        Log.v("pushDebug", extra);

        JPushBean jPushBean = Convert.fromJson(extra, JPushBean.class);
        // Counts one new message against the messageType parsed from the EXTRA JSON.
        MessageCountManager.getInstance().notifyMessageCount(jPushBean.messageType, 1, 0);
    }

    private void handleCustomMessage(Bundle bundle) {
        if (bundle == null) return;

        String message = bundle.getString("cn.jpush.android.MESSAGE");

        if (TextUtils.isEmpty(message)) return;

        this.message = Convert.fromJson(message, JPushMessageBean.class);

        // Only types 1, 2 and 3 are acted on; any other type is parsed and then ignored.
        if (this.message.type == 1) {
            if (this.message.code == 200) {
                MessageCountManager.getInstance().notifyQRCodeRefresh();
            }

        } else if (this.message.type == 2) {
            if (isAppInForeground()) {
                // this::processOrderPush captures this receiver. After 5 * 1000 ms it reads the
                // message field, not a copy taken at posting time.
                InitApp.handler.postDelayed(this::processOrderPush, 5 * 1000);
            } else {
                // In the background no popup is shown; order id, push times and end time are
                // stored in UserPrefs instead.
                UserPrefs.getInstance().setCpassOrId(this.message.orderId);
                UserPrefs.getInstance().setCpassTimes(this.message.pushTimes);
                UserPrefs.getInstance().setCpassEndTime(this.message.endTime);
            }

        } else if (this.message.type == 3) {
            // Uses the application context rather than the receiver's context, because the load
            // completes after onReceive has returned.
            IdentityManager.getInstance().loadIdentities(InitApp.appContext, new IdentityManager.LoadCallback() {
                @Override
                public void onLoaded(int identifyCount, ArrayList<IdentityBean> data) {
                    MessageCountManager.getInstance().notifyEnterpriseRefresh();

                    // 更新用户标签
                    if (identifyCount > 1) {
                        UserPrefs.getInstance().setIdentityList(data);

                        Set<String> tempSet = new LinkedHashSet<>();
                        tempSet.add("personal");
                        tempSet.add("enterprise");

                        for (IdentityBean p : data) {
                            tempSet.add("enterprise" + p.includes.Enterprise.id);
                        }

                        JPushTagManager.getInstance().addTags(tempSet);

                    } else {
                        // 删除企业标签
                        Set<String> tempSet2 = new LinkedHashSet<>();
                        tempSet2.add("enterprise");

                        // The ids to untag come from the stored enterprise list. When it is null,
                        // only the plain "enterprise" tag is removed.
                        String[] enterpriseList = UserPrefs.getInstance().getEnterpriseList();

                        if (enterpriseList != null) {
                            for (String id : enterpriseList) {
                                tempSet2.add("enterprise" + id);
                            }
                        }

                        JPushTagManager.getInstance().removeTags(tempSet2);
                        UserPrefs.getInstance().setIdentityList((ArrayList<IdentityBean>) null);
                    }
                }

                @Override
                public void onLoadFailed(String code) {

                }
            });
        }
    }

    private void processOrderPush() {
        // The popup is built on whatever activity ActivityHolder reports as topmost when the
        // delayed task runs.
        new OrderDetailPopup(ActivityHolder.getTopActivity()).load(this.message.orderId, this.message.pushTimes);
    }

    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task. An empty list counts as background.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (taskList.isEmpty()) return false;

        String packageName = taskList.get(0).topActivity.getPackageName();

        boolean isTopActivity = false;

        // The app counts as foreground only when the top activity of that task has this app's
        // package name.
        if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
            isTopActivity = true;
        }

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        ActivityManager.RunningTaskInfo info ;

        for (int i = 0; i < runningTaskInfos.size(); i++) {
            info = runningTaskInfos.get(i);

            if (info.topActivity.getPackageName().equals("com.briteren.curatoshare") &&
                    info.baseActivity.getPackageName().equals("com.briteren.curatoshare")) {
                break;
            }
        }

        return isTopActivity;
    }
}
