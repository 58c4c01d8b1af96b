/*
 * Base for exception formatters. Subclasses implement format and can call appendStackElements.
 * That method indents each frame with TraceUtil and ends each frame line with the platform
 * separator.
 */
package unnamed;

/**
 * 把 ThrowableInfo 写成文字的格式器基类
 */
public abstract class TraceFormatter {

    protected abstract String format(ThrowableInfo throwable);

    /**
     * 每个栈帧一行 "at ..."，缩进 padding 个制表符
     */
    protected void appendStackElements(StringBuilder builder, int padding, ThrowableInfo throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        // A null stack appends nothing.
        if (elements == null) {
            return;
        }
        for (StackTraceElement element : elements) {
            TraceUtil.indent(builder, padding);
            builder.append("at ").append(element).append(TraceConstants.LINE_SEPARATOR);
        }
    }
}
