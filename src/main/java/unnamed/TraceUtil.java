/*
 * Shared text helpers for trace formatters: tab indentation and the class-and-message header,
 * which gets no line ending.
 */
package unnamed;

/**
 * 异常文字的拼接
 */
public class TraceUtil {

    /**
     * Zero or negative padding adds no tabs.
     */
    public static void indent(StringBuilder builder, int padding) {
        for (int i = 0; i < padding; i++) {
            builder.append('\t');
        }
    }

    /**
     * "类名: 消息"，没有消息时只有类名
     */
    public static void appendFirstLine(StringBuilder builder, ThrowableInfo throwable) {
        builder.append(throwable.getClassName());
        if (throwable.getMessage() != null) {
            builder.append(": ").append(throwable.getMessage());
        }
    }
}
