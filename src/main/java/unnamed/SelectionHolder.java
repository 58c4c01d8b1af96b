/*
 * Process-wide singleton that stores a list of strings together with a title and subtitle, which
 * any caller can read back through getInstance.
 */
package unnamed;

import java.util.ArrayList;

public class SelectionHolder {
    public static SelectionHolder instance;
    private ArrayList<String> items;
    private String title = "";
    private String subtitle = "";

    public static SelectionHolder getInstance() {
        if (instance == null) {
            instance = new SelectionHolder();
        }
        return instance;
    }

    public void set(ArrayList<String> items, String title, String subtitle) {
        // The list is kept by reference, so later changes the caller makes to it show through
        // here.
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
    }

    public void clear() {
        // Empties the same list object that was passed to set, which clears the caller's list too;
        // getItems stays null if set was never called.
        if(items != null) items.clear();
        title = "";
        subtitle = "";
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
