package unnamed;

public class DefaultTextProvider extends BaseModel {

    public DefaultTextProvider() {
    }

    /**
     * Returns the empty string for any displayItem, including null.
     */
    @Override
    public String getDefaultText(DisplayItem displayItem) {
        return "";
    }
}
