package com.qiyukf.nimlib.sdk;

/**
 * Stand-in for the Qiyu (NIM) SDK's StatusBarNotificationConfig (served by no registry here): the
 * activity a chat notification would open.
 */
public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
}
