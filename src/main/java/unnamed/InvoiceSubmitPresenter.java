/*
 * Sends add, update and delete requests for invoice titles and reports each outcome to an
 * InvoiceSubmitContract.View2. Each operation builds its own JsonCallback through
 * NetworkClient.execute, and add and update share the same parameter-building rules. Success
 * depends only on a status of exactly "true", since info is never read. Each operation has a
 * dedicated success callback and a dedicated error callback, and that error callback receives both
 * the server message and the transport error text. The presenter keeps only the view, so
 * concurrent calls do not interfere on the client side.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class InvoiceSubmitPresenter implements InvoiceSubmitContract.Presenter {

    /**
     * Set once in the constructor, this is the only receiver for all three operations' results.
     */
    private InvoiceSubmitContract.View2 view;

    public InvoiceSubmitPresenter(InvoiceSubmitContract.View2 view) {
        this.view = view;
    }

    /**
     * Parameter names differ from the contract's (invoiceTitleType for type, invoiceTitle for
     * name, and so on). Their positions match, so callers must pass the arguments in the
     * contract's order.
     */
    @Override
    public void addInvoiceTitle(Context context, final int invoiceTitleType, final String invoiceTitle, final String taxNumber, final String address, final String phone, final String depositBank, final String bankAccount, final String email, final int def) {
        NetworkClient.execute(context, ApiEndpoints.invoiceTitleAddUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("invoiceTitleType", String.valueOf(invoiceTitleType));
                map.put("invoiceTitle", invoiceTitle);
                // Tax number, address, phone, deposit bank and bank account are each dropped when
                // StringUtil.isBlankString reports them blank, instead of being sent as empty
                // values. For example, a personal title with only a name and email sends
                // invoiceTitleType, invoiceTitle, email and def.
                if (!StringUtil.isBlankString(taxNumber))
                    map.put("taxNumber", taxNumber);
                if (!StringUtil.isBlankString(address))
                    map.put("address", address);
                if (!StringUtil.isBlankString(phone))
                    map.put("phone", phone);
                if (!StringUtil.isBlankString(depositBank))
                    map.put("depositBank", depositBank);
                if (!StringUtil.isBlankString(bankAccount))
                    map.put("bankAccount", bankAccount);
                // Unlike the five optional fields above, email and invoiceTitle are always put
                // into the map, whatever they hold.
                map.put("email", email);
                // def is sent as its decimal string, so 1 becomes "1" and 0 becomes "0".
                map.put("def", String.valueOf(def));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> responseBeanResponse) {
                ResponseBean<Object> responseBean = responseBeanResponse.body();
                if (responseBean.status.equals("true")) {
                    // A successful add calls onTitleAdded. Both failure paths go to
                    // showAddError with the message.
                    view.onTitleAdded();
                } else {
                    view.showAddError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.showAddError(e);
            }
        });
    }

    /**
     * Takes the same inputs as addInvoiceTitle, plus the id of the title to change, and sends them
     * to the update endpoint.
     */
    @Override
    public void updateInvoiceTitle(Context context, final String id, final int invoiceTitleType, final String invoiceTitle, final String taxNumber, final String address, final String phone, final String depositBank, final String bankAccount, final String email, final int def) {
        NetworkClient.execute(context, ApiEndpoints.invoiceTitleUpdateUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // id selects the record to update. The remaining keys and the blank-field omission
                // match addInvoiceTitle.
                map.put("id", id);
                map.put("invoiceTitleType", String.valueOf(invoiceTitleType));
                map.put("invoiceTitle", invoiceTitle);
                if (!StringUtil.isBlankString(taxNumber))
                    map.put("taxNumber", taxNumber);
                if (!StringUtil.isBlankString(address))
                    map.put("address", address);
                if (!StringUtil.isBlankString(phone))
                    map.put("phone", phone);
                if (!StringUtil.isBlankString(depositBank))
                    map.put("depositBank", depositBank);
                if (!StringUtil.isBlankString(bankAccount))
                    map.put("bankAccount", bankAccount);
                // As in addInvoiceTitle, email and def are always sent, so an update that must
                // keep these values has to pass them again.
                map.put("email", email);
                map.put("def", String.valueOf(def));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> responseBeanResponse) {
                ResponseBean<Object> responseBean = responseBeanResponse.body();
                if (responseBean.status.equals("true")) {
                    // A successful update calls onTitleUpdated, and both failure
                    // paths go to showUpdateError.
                    view.onTitleUpdated();
                } else {
                    view.showUpdateError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.showUpdateError(e);
            }
        });

    }

    /**
     * Deletes the title with the given id. Only the status decides the outcome; any info the
     * server returns is ignored.
     */
    @Override
    public void deleteInvoiceTitle(Context context, final String id) {
        NetworkClient.execute(context, ApiEndpoints.invoiceTitleDeleteUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                // The id is sent as is under the key "id", with no blank check.
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> responseBeanResponse) {
                ResponseBean<Object> responseBean = responseBeanResponse.body();
                if (responseBean.status.equals("true")) {
                    // A successful delete calls onTitleDeleted, and both failure paths go to
                    // showDeleteError.
                    view.onTitleDeleted();
                } else {
                    view.showDeleteError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.showDeleteError(e);
            }
        });
    }
}
