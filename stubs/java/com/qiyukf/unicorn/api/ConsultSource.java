package com.qiyukf.unicorn.api;

/**
 * Stand-in for the Qiyu customer-service SDK's ConsultSource (served by no registry here): where a
 * chat was opened from. The stand-in opens no chat, so the values are only held.
 */
public class ConsultSource {
    public long faqGroupId;
    public String robotWelcomeMsgId;
    public long groupId;

    public ConsultSource(String uri, String title, String custom) {
    }
}
