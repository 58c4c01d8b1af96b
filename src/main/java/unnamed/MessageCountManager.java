/*
 * Caches the message counters fetched from the server and relays them to whichever listeners were
 * registered last. getMessage stores its listener and reports all zeros when no user is logged in;
 * otherwise it fetches the counts and caches them in fields. notifyMessageCount later replays
 * those cached counts, adjusted by its arguments, to that same listener. The QR-code and
 * enterprise listeners are one-slot callbacks fired on demand by their notify methods. Each slot
 * holds a single reference, so a later registration replaces the earlier one.
 */
package unnamed;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.push.MessageCountBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class MessageCountManager {

    /**
     * Counters hold the values from the last successful fetch, zero before any; notifyMessageCount
     * reads them.
     */
    private int allMessageCount;
    
    private int unReadAllCount;
    
    private int readAllCount;
    
    private int unReadOrderCount;
    
    private int unReadActivityCount;
    
    private int unReadSystemCount;
    
    private MessageCountListener messageCountListener;
    
    private QRCodeListener qrCodeListener;
    
    private EnterpriseListener enterpriseListener;
    
    public static MessageCountManager instance;
    
    public static MessageCountManager getInstance() {
        if (instance == null) {
            instance = new MessageCountManager();
        }
        return instance;
    }
    
    public void getMessage(MessageCountListener listener) {
        // The listener is saved before the login check, so notifyMessageCount can reach it even
        // when the fetch is skipped.
        messageCountListener = listener;
        if (!UserPrefs.getInstance().isLoggedIn()) {
            if (messageCountListener != null) {
                messageCountListener.onCountsUpdated(0, 0, 0, 0, 0, 0);
            }
            return;
        }
        // The request sends an empty parameter map. handleError does nothing, so on failure the
        // listener is not called and the cached counts stay as they were.
        NetworkClient.get(InitApp.appContext, ApiEndpoints.messageCountUrl, new
                JsonCallback<ResponseBean<MessageCountBean>>() {
            @Override
            public void handleSuccess(Response<ResponseBean<MessageCountBean>> response) {
                ResponseBean<MessageCountBean> body = response.body();
                MessageCountBean data = body.info;
                // Counts are cached and reported only when status is the string "true" and info is
                // present; any other reply changes nothing.
                if (body.status.equals("true") && data != null) {
                    allMessageCount = data.allMessageCount;
                    unReadAllCount = data.unReadAllMessageCount;
                    readAllCount = data.readAllMessageCount;
                    unReadOrderCount = data.unReadOrderMessageCount;
                    unReadActivityCount = data.unReadActivityMessageCount;
                    unReadSystemCount = data.unReadSystemMessageCount;
                    if (messageCountListener != null) {
                        messageCountListener.onCountsUpdated(allMessageCount,
                                unReadAllCount, readAllCount, unReadOrderCount, unReadActivityCount, unReadSystemCount);
                    }
                }
            }
            
            @Override
            public void handleError(Response<ResponseBean<MessageCountBean>> response, String error) {
            }
            
            @Override
            public Map<String, String> getParams() {
                Map<String, String> paramMap = new HashMap<>();
                return paramMap;
            }
        });
    }
    
    public void notifyMessageCount(int type, int isRead, int isOldVersion) {
        if (messageCountListener == null) {
            return;
        }
        // Each reported value is the cached unread count plus isRead minus isOldVersion; e.g.
        // unread 5, isRead 1, isOldVersion 0 gives 6. Type 1 updates activity, 2 system and 3
        // order; any other type updates only the total.
        messageCountListener.onTotalCount(unReadAllCount + isRead - isOldVersion);
        switch (type) {
            case 1:
                messageCountListener.onActivityCount(unReadActivityCount + isRead - isOldVersion);
                break;
            case 2:
                messageCountListener.onSystemCount(unReadSystemCount + isRead - isOldVersion);
                break;
            case 3:
                messageCountListener.onOrderCount(unReadOrderCount + isRead - isOldVersion);
                break;
        }
    }
    
    public void setQRCodeListener(QRCodeListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        qrCodeListener = listener;
    }
    
    public void notifyQRCodeRefresh() {
        if (qrCodeListener == null) {
            return;
        }
        qrCodeListener.refreshQRCode();
    }

    public void setOnEnterpriseListener(EnterpriseListener listener) {
        enterpriseListener = listener;
    }

    public void notifyEnterpriseRefresh() {
        if (enterpriseListener == null) {
            return;
        }
        enterpriseListener.refreshEnterprise();
    }

    public interface EnterpriseListener {

        void refreshEnterprise();
    }

    public interface QRCodeListener {
        
        void refreshQRCode();
    }
    
    public interface MessageCountListener {
        
        /**
         * Arguments arrive in the same order as the cached fields: all, unread all, read, unread
         * orders, unread activities, unread system.
         */
        void onCountsUpdated(int all, int unreadAll, int read,
                             int unreadOrders, int unreadActivities, int unreadSystem);
        
        void onTotalCount(int count);
        
        void onOrderCount(int count);
        
        void onActivityCount(int count);
        
        void onSystemCount(int count);
    }
}
