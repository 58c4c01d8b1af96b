package unnamed;

public class BeanTextAdapter extends TextFormatter {
    @Override
    public String getText(TextSource bean) {
        // Passes the source's value through unformatted; a null bean throws.
        return bean.getValue();
    }
}
