package unnamed;

public class DefaultTextProvider extends BaseModel {

    public DefaultTextProvider() {
    }

    /**
     * Returns the empty string for any source, including null.
     */
    @Override
    public String format(TextSource source) {
        return "";
    }
}
