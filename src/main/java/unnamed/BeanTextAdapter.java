package unnamed;

public class BeanTextAdapter extends TextFormatter {
    @Override
    public String format(TextSource bean) {
        // Passes the source's value through unformatted; a null bean throws.
        return bean.getValue();
    }
}
