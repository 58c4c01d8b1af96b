package com.qiyukf.unicorn.api;

/**
 * Stand-in for the Qiyu customer-service SDK's UnreadCountChangeListener (served by no registry
 * here): only named as a type; the stand-in never has unread messages to report.
 */
public interface UnreadCountChangeListener {
}
