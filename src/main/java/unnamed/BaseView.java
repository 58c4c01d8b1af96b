package unnamed;

/**
 * View side of the XContract interfaces: receives its presenter.
 */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
