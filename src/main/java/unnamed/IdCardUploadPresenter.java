/*
 * Sends one ID card upload request for each uploadIdCard call and reports the outcome to the view
 * given at construction. The three strings travel as plain parameters and the first two photos as
 * file parts, both supplied through the JsonCallback overrides. The presenter keeps no state
 * besides the view, so calls are independent and can run in any order.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IdCardUploadPresenter implements IdCardUploadContract.Presenter {

    private IdCardUploadContract.View2 view;

    public IdCardUploadPresenter(IdCardUploadContract.View2 view) {
        this.view = view;
    }

    /**
     * The contract calls these arguments ocrId and identifier, but here they are
     * preCertificateCode and idCardNumber. Those names are also the keys they are sent under.
     */
    @Override
    public void uploadIdCard(Context context, final ArrayList<File> photos, final String
            preCertificateCode, final String name, final String idCardNumber) {
        NetworkClient.<ResponseBean<Object>>execute(context,
                ApiEndpoints.uploadIdentifierInfoUrl,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("preCertificateCode", preCertificateCode);
                        params.put("name", name);
                        params.put("idCardNumber", idCardNumber);
                        return params;
                    }

                    @Override
                    public Map<String, File> getFileParams() {
                        Map<String, File> params = new HashMap<>();
                        // Order matters: photos[0] is the front and photos[1] is the back. With
                        // fewer than two files no file part is sent at all, and any file after the
                        // second is ignored. For example, a list of three files sends only the
                        // first two.
                        if (photos.size() >= 2) {
                            params.put("frontIdCardPic", photos.get(0));
                            params.put("backIdCardPic", photos.get(1));
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        if (bean.status.equals("true")) {
                            // Success is signalled through onIdCardUploaded. Refusals
                            // and failed requests both go to showError.
                            view.onIdCardUploaded();
                        } else {
                            view.showError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String msg) {
                        view.showError(msg);
                    }
                });
    }

}
