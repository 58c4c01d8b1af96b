package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MineDiscountListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds context, type and page so that reloadFirstPage and loadNextPage refetch the same list.
 */
public class DiscountPresenter implements DiscountContract.Presenter {

    private DiscountContract.View2 view;
    private Context context;
    private int pageNum = 1;
    private int type;

    public DiscountPresenter(DiscountContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDiscounts(Context context, int type) {
        this.context = context;
        this.type = type;
        // A new load always restarts at page 1 for the given type.
        pageNum = 1;
        fetchDiscounts();
    }

    private void fetchDiscounts() {
        String url =  ApiEndpoints.listDiscountEquitiesUrl;
        NetworkClient.<ResponseBean<MineDiscountListBean>>get(context, url,
                new JsonCallback<ResponseBean<MineDiscountListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // type is sent as its decimal string, so 2 becomes "2". pageSize is fixed
                        // at 10.
                        params.put("type", String.valueOf(type));
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<MineDiscountListBean>> response) {
                        ResponseBean<MineDiscountListBean> bean = response.body();
                        MineDiscountListBean result = bean.info;

                        if (bean.status.equals("true") && result != null) {
                            view.showDiscounts(result);
                        } else {
                            // A refused status or missing info goes to showMessage. A failed request
                            // goes to showError instead.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<MineDiscountListBean>> response, String msg) {
                        if (pageNum > 1) pageNum--;
                        view.showError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        fetchDiscounts();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // Incremented before the fetch and lowered again if that fetch fails. loadDiscounts must
        // have run first so that context and type are set.
        pageNum++;
        fetchDiscounts();
    }

}
