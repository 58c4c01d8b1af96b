/*
 * Process-wide singleton that forwards a payment result code to one registered listener, mapping
 * each code pair in the doc comment to success, cancel or failure.
 */
package unnamed;

public class PayResultDispatcher {
    public static PayResultDispatcher instance;

    private PayResultListener listener;
    public interface PayResultListener{
        void onSuccess();
        void onCancel();
        void onFailure();
    }

    public static int codeSuccess = 10;
    public static int codeCancel = 20;
    public static int codeFailure = 30;

    public static PayResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PayResultDispatcher();
        }
        return instance;
    }

    public void setOnPayResultListener(PayResultListener listener) {
        // Replaces any earlier listener, so only the most recent one receives results.
        this.listener = listener;
    }

    /**
     * @param code 10 or 9000: success, 20 or 6001: cancel, 30 or 4000: failure; other codes are ignored
     * */
    public void dispatchResult(int code) {
        // With no listener set, recognised codes are dropped just as unknown ones are.
        if(code == 10 || code ==9000){
            if (listener != null) {
                listener.onSuccess();
            }
        }else if(code == 20 || code ==6001){
            if (listener != null) {
                listener.onCancel();
            }
        }else if(code == 30 || code ==4000){
            if (listener != null) {
                listener.onFailure();
            }
        }
    }



}
