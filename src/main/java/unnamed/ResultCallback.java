package unnamed;

/**
 * Contract view receiving its presenter; same as BaseView.
 */
public interface ResultCallback<T extends BasePresenter> extends BaseView<T> {
}
