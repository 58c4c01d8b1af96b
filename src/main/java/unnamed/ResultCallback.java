package unnamed;

/**
 * Delivers one result typed as a BasePresenter subtype.
 */
public interface ResultCallback<T extends BasePresenter> {
    void onResult(T t);
}
