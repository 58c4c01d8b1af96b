/*
 * Declares one getter through which an implementer supplies its PageView.
 */
package unnamed;

public interface PageSource {
    PageView getPageView();
}
