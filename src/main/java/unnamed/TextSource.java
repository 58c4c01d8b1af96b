/*
 * Input to TextFormatter: raw text, its value and the caller's stack frames.
 */
package unnamed;

/**
 * 一条待格式化的文字：原文、值和调用栈
 */
public interface TextSource {

    String getText();

    String getValue();

    StackTraceElement[] getCallerData();
}
