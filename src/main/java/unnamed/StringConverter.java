/*
 * Formats a TextSource by returning its text unchanged.
 */
package unnamed;

/**
 * 返回string
 *
 */

public class StringConverter extends TextFormatter<String>{
    @Override
    public String format(TextSource source) {
        return source.getText();
    }
}
