package unnamed;

/**
 * ConfirmPopup 的监听类型（setListener 存、notifyDismiss 取回）；调用方没有用到它的成员。
 */
public interface MessagePopup {
}
