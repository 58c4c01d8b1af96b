/*
 * Loads the reward goods list in pages of 10 and passes each page to the view. The private
 * loadRewards sets pageNum itself: a refresh resets it to 1 and any other call increments it.
 * loadNextPage and reloadFirstPage therefore only pass the flag and the stored context. A failure
 * of either kind steps pageNum back by one when it is above 1.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.RewardListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class RewardListPresenter implements RewardListContract.Presenter {

    private Context context;
    private int pageNum = 1;
    private RewardListContract.View view;

    public RewardListPresenter(RewardListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadRewards(Context context) {
        // loadRewards(Context) always starts over at page 1.
        loadRewards(context, true);
    }

    private void loadRewards(final Context context, boolean refresh) {
        this.context = context;
        // pageNum moves before the request is sent. From 1, loadNextPage sets it to 2, and a
        // failure below brings it back to 1.
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        NetworkClient.get(context, ApiEndpoints.goodsListUrl, new JsonCallback<ResponseBean<RewardListBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<RewardListBean>> response) {
                ResponseBean<RewardListBean> baseResponse = response.body();
                RewardListBean rewardListBean = baseResponse.info;
                if (baseResponse.status.equals("true") && rewardListBean != null) {
                    view.showRewards(rewardListBean);
                } else {
                    // Failed status and missing info both go to showError, as transport errors do.
                    if (pageNum > 1) pageNum--;
                    view.showError(baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<RewardListBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                view.showError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // status and stockStatus are fixed values sent with every page, whatever pageNum
                // is.
                params.put("status", "1");
                params.put("stockStatus", "1");
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        loadRewards(context, true);
    }

    @Override
    public void loadNextPage() {
        loadRewards(context, false);
    }
}
