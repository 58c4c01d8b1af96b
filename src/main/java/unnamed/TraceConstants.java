/*
 * Platform line separator, read once at class load and used to end trace lines.
 */
package unnamed;

public class TraceConstants {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
