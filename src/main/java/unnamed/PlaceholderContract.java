/*
 * Declares a view and presenter pair that add no methods of their own.
 */
package unnamed;

public interface PlaceholderContract {

    interface View2 extends ResultCallback<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
