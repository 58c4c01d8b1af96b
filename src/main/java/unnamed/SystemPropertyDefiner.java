/*
 * Formats a display item as the value of one named property. The item's context property map is
 * checked first, and the System properties are the fallback. start takes the property name from
 * the option and calls the parent start only when one is given.
 */
package unnamed;

import java.util.Map;

/**
 * Retrieve a property from the System or the context.
 *
 */
public final class SystemPropertyDefiner extends ItemTextAdapter {
    String key;

    @Override
    public String format(DisplayItem item) {
        // Without an option, start never sets key, and every item renders as this marker text.
        if (key == null) {
            return "Property_HAS_NO_KEY";
        }
        Map<?, ?> contextMap = item.getContext().getPropertyMap();
        // Context values are cast to String, so a non-String value under this key would throw
        // ClassCastException.
        String propertyVal = (String) contextMap.get(key);

        if (propertyVal != null) {
            return propertyVal;
        } else {
            // Returns null when neither source defines the key.
            return System.getProperty(key);
        }
    }

    /**
     * Sets the property name
     */
    @Override
    public void start() {

        String k = getOption();
        // A null option skips super.start(), leaving the adapter unstarted.
        if (k != null) {
            key = k;
            super.start();
        }
    }
}
