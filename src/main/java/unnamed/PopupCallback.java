package unnamed;

/**
 * Two-button popup result: cancel or confirm.
 */
public interface PopupCallback extends BasePresenter {
    void onCancel(); // 取消
    void onConfirm(); // 确定
}
