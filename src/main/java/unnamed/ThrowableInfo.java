/*
 * A throwable-like tree. getCause and getSuppressed return ThrowableInfo, so formatters can walk
 * nested exceptions.
 */
package unnamed;

/**
 * 异常信息：类名、消息、调用栈、原因与被抑制的异常
 */
public interface ThrowableInfo {

    String getClassName();

    String getMessage();

    StackTraceElement[] getStackTrace();

    ThrowableInfo getCause();

    ThrowableInfo[] getSuppressed();
}
