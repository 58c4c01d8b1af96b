/*
 * Receives page data or a typed cancel forwarded from the JavaScript bridge.
 */
package unnamed;

public interface WebDataCallback {
    void onDataReceived(String data);
    void onCancel(int typeId);
}
