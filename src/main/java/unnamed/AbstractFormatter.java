package unnamed;

/**
 * Formats an item's value, then shortens it with the abbreviator chosen in start, if there is one.
 */
public abstract class AbstractFormatter extends ItemTextAdapter{
    NameAbbreviator delegate = null;
    
    protected abstract String formatValue(DisplayItem d);
    
    @Override
    public String formatValue(Object d){
	// The cast is unchecked; an argument that is not a DisplayItem throws ClassCastException.
	return format((DisplayItem)d);
    }

    /**
     * Formats the value of the item and abbreviates it when an abbreviator is set.
     * See formatValue for implementation (Can be overridden by adapters)
     */
    public String format(DisplayItem aDisplayItem) {
	String format  = formatValue(aDisplayItem);
	if (delegate != null) format = delegate.abbreviate(format);
	return format;
    }

    /**
     * Chooses the abbreviator from the numeric option; an invalid option leaves none.
     */
    @Override
    public void start() {
	// "0" picks ZeroLengthAbbreviator and "12" picks MaxLengthAbbreviator(12). A negative or
	// non-numeric option leaves values unshortened.
	String option = getOption();
	if (option != null) {
	    try {
		int length = Integer.parseInt(option);
		if (length == 0) {
		    delegate = new ZeroLengthAbbreviator();
		} else if (length > 0) {
		    delegate = new MaxLengthAbbreviator(length);
		}
	    } catch (NumberFormatException e) {
	    }
	}
    }
    
}
