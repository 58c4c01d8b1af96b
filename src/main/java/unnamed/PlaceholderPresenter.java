/*
 * Presenter for the placeholder contract; it only holds the view it is given.
 */
package unnamed;

public class PlaceholderPresenter implements PlaceholderContract.Presenter {
    private PlaceholderContract.View2 view;

    public PlaceholderPresenter(PlaceholderContract.View2 view) {
        this.view = view;
    }
}
