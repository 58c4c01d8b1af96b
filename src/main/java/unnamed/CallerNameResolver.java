package unnamed;

/**
 * Resolves the name of the method that made the logging call,
 * taken from the first element of the caller data.
 */
public class CallerNameResolver extends TextFormatter
{
	@Override
	public String format(TextSource source)
	{
		// Only the first element is used. With null or empty caller data the result is "?".
		final StackTraceElement[] elements = source.getCallerData();

		if (elements != null && elements.length > 0) {
			final StackTraceElement traceElement = elements[0];

			return traceElement.getMethodName();
		}

		return "?";
	}
}
