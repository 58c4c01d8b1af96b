/*
 * Turns a JPush notification payload into navigation. The Bundle entry parses the JSON extra into
 * a JPushBean and passes it on. The bean route first checks that the message's identity type
 * matches the signed-in identity, and if it doesn't, opens the identity message screen instead.
 * Otherwise the message type picks a screen to start, or a URL to open with share settings. Any
 * unlisted type launches the app when it isn't already in front.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.RefundProcessActivity;
import com.briteren.curatoshare.activity.common.IdentityMsgActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.activity.push.ActPushActivity;
import com.briteren.curatoshare.activity.push.MessagePushActivity;
import com.briteren.curatoshare.activity.push.OrderPushActivity;
import com.briteren.curatoshare.activity.push.SystemPushActivity;
import com.briteren.curatoshare.bean.common.JPushBean;
import com.briteren.curatoshare.network.Convert;

import java.util.List;

/**
 * JPush消息跳转
 *
 */
public class PushRouter {

    /**
     * Entry point for a JPush notification bundle; the payload is the JSON string under
     * "cn.jpush.android.EXTRA". A null bundle or a missing payload is ignored.
     */
    public static void route(Context context, Bundle bundle) {
        if (bundle == null) return;

        String extra = bundle.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extra)) return;
        JPushBean jPushBean = Convert.fromJson(extra, JPushBean.class);
        route(context, jPushBean);
    }

    /**
     * jPushBean must be non-null, since its fields are read without a check.
     */
    public static void route(Context context, JPushBean jPushBean) {
        // identityType 1 requires a logged-in personal user and 10 a logged-in non-personal one;
        // any other value skips the check. A type-10 message received while logged out opens the
        // identity message screen.
        if (jPushBean.identityType == 1) {
            if (!(UserPrefs.getInstance().isLoggedIn() && UserPrefs.getInstance().isPersonal())) {
                openIdentityMessage(context, jPushBean);
                return;
            }
        } else if (jPushBean.identityType == 10) {
            if (!(UserPrefs.getInstance().isLoggedIn() && !UserPrefs.getInstance().isPersonal())) {
                openIdentityMessage(context, jPushBean);
                return;
            }
        }
        boolean isMobileRunning = false;
        Intent intent;
        switch (jPushBean.type) {
            case 1:
                intent = new Intent(context, OrderActivity.class);
                intent.putExtra("id", jPushBean.orderId);
                // Each started intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when
                // starting an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 2:
                intent = new Intent(context, OrderManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                context.startActivity(intent);
                break;
            case 3:
                // Non-personal users see the coupon list filtered by useStatus; personal users go
                // to the benefit manager with type 2.
                if (!UserPrefs.getInstance().isPersonal()) {
                    intent = new Intent(context, CouponFieldActivity.class);
                    intent.putExtra("from", "JPush");
                    intent.putExtra("useStatus", jPushBean.useStatus);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, BenefitManagerActivity.class);
                    intent.putExtra("type", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case 4:
                intent = new Intent(context, RefundProcessActivity.class);
                intent.putExtra("id", jPushBean.orderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 5:
                // Opens the bean's URL with its share flag and share texts.
                UrlRouter.getInstance().openUrlFromContext(context, jPushBean.url, jPushBean.canShare, jPushBean.shareTitle, jPushBean.shareSubTitle, jPushBean.shareImageUrl);
                break;
            case 6:
                // messageType 1, 2 and 3 open the activity, system and order lists; any other
                // value opens the general message list.
                if (jPushBean.messageType == 1) {
                    intent = new Intent(context, ActPushActivity.class);
                } else if (jPushBean.messageType == 2) {
                    intent = new Intent(context, SystemPushActivity.class);
                } else if (jPushBean.messageType == 3) {
                    intent = new Intent(context, OrderPushActivity.class);
                } else {
                    intent = new Intent(context, MessagePushActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 7:
                intent = new Intent(context, MemberCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 8:
                intent = new Intent(context, InvoiceManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 9:
                // Opens the same benefit screen as the personal branch of type 3, but with type 4.
                intent = new Intent(context, BenefitManagerActivity.class);
                intent.putExtra("type", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 14:
                intent = new Intent(context, SendHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                // Reads the package of the top activity in the most recent task; an empty task
                // list leaves it null, which counts as not running.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> topTasks = am.getRunningTasks(1);
                String topActivityClassName = topTasks.isEmpty() ? null : topTasks.get(0).topActivity.getPackageName();

                // The app counts as in front only when that package matches this app's package;
                // otherwise launchApp brings it up.
                isMobileRunning = !TextUtils.isEmpty(topActivityClassName) && topActivityClassName.equals(context.getPackageName());
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : tasks) {
                    if (info.topActivity.getPackageName().equals("com.briteren.curatoshare")
                            && info.baseActivity.getPackageName().equals("com.briteren.curatoshare")) {
                        /* Application is already running */
                        break;
                    }
                }
                if (!isMobileRunning) {
                    launchApp(context, context.getPackageName());
                }
                break;
        }
    }

    private static void openIdentityMessage(Context context, JPushBean jPushBean) {
        Intent intent = new Intent(context, IdentityMsgActivity.class);
        // "to" is 0 for identity type 1 and 1 for the other type that reaches here, which is 10;
        // the whole bean is passed along as an extra.
        intent.putExtra("to", jPushBean.identityType == 1 ? 0 : 1);
        intent.putExtra("id", jPushBean.enterpriseId);
        intent.putExtra("JPushBean", jPushBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 尝试启动app
     */
    private static void launchApp(Context context, String appPkgName) {
        try {
            // The launch intent comes from the package manager, and any exception while starting
            // it shows the launch_failed toast.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appPkgName));
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.launch_failed);
        }
    }
}
