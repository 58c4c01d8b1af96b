package unnamed;

/**
 * A formatter that writes the trace of a {@link ThrowableInfo}, root cause first.
 */
public class ThrowableTraceFormatter extends TraceFormatter {

    /**
     * Returns the whole trace of the given throwable as a {@link String}.
     */
    @Override
    protected String format(ThrowableInfo throwable) {
        // 2048 is only an initial capacity, and longer traces grow the builder.
        StringBuilder builder = new StringBuilder(2048);
        // Padding starts at 1 so that the top-level throwable is indented by padding - 1, which is
        // 0.
        appendTrace(builder, null, 1, throwable);
        return builder.toString();
    }

    /**
     * Writes the cause chain first, then this throwable and its suppressed ones.
     *
     * @param builder   the builder to populate
     * @param caption   the text to place before the exception
     * @param padding   the amount to indent each line
     * @param throwable the throwable to print
     */
    protected void appendTrace(StringBuilder builder, String caption, int padding, ThrowableInfo throwable) {
        // Recursing into the cause first prints the deepest cause at the top. The caption is then
        // cleared, so only the innermost cause carries it. With A caused by B, B gets the caption
        // and A does not.
        if (throwable.getCause() != null) {
            appendTrace(builder, caption, padding, throwable.getCause());
            caption = null;
        }
        TraceUtil.indent(builder, padding - 1);
        if (caption != null) {
            builder.append(caption);
        }
        TraceUtil.appendFirstLine(builder, throwable);
        builder.append(TraceConstants.LINE_SEPARATOR);
        appendStackElements(builder, padding, throwable);

        ThrowableInfo[] suppressed = throwable.getSuppressed();
        if (suppressed != null) {
            for (final ThrowableInfo item : suppressed) {
                // Suppressed throwables go one level deeper, each with its own cause chain printed
                // first.
                appendTrace(builder, "Suppressed: ", padding + 1, item);
            }
        }
    }
}
