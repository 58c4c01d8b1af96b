package unnamed;

public class BeanTextAdapter extends TextFormatter {
    @Override
    public String format(TextSource source) {
        // Passes the source's value through unformatted; a null source throws.
        return source.getValue();
    }
}
