package unnamed;

/**
 * Paging calls for list presenters: load the next page or reload the first.
 */
public interface PopupCallback extends BasePresenter {
    void loadNextPage(); // 下一页
    void reloadFirstPage(); // 重新加载第一页
}
