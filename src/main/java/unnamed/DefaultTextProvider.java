package unnamed;

public class DefaultTextProvider extends BaseModel {

    public DefaultTextProvider() {
    }

    /**
     * Returns the empty string for any displayItem, including null.
     */
    @Override
    public String format(TextSource displayItem) {
        return "";
    }
}
