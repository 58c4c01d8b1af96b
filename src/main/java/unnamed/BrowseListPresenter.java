/*
 * Pages through the browse log ten records at a time and deletes selected records, reporting to
 * the View2 given at construction. loadBrowseList, reloadFirstPage and loadNextPage each set
 * pageNum and then share getBrowseList. Any failed page request steps pageNum back by one, so the
 * next loadNextPage asks for the failed page again.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.BrowseListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * pageNum and context are kept between calls so the paging callbacks can refetch without arguments.
 */
public class BrowseListPresenter implements BrowseListContract.Presenter {

    private BrowseListContract.View2 view;
    /**
     * One-based page index of the latest request. It never drops below 1, because both failure
     * paths decrement only when it is above 1.
     */
    private int pageNum = 1;
    private Context context;

    public BrowseListPresenter(BrowseListContract.View2 view) {
        this.view = view;
    }

    /**
     * Must run before reloadFirstPage or loadNextPage, because they reuse the context stored here. It always
     * starts from page one.
     */
    @Override
    public void loadBrowseList(Context context) {
        this.context = context;
        this.pageNum = 1;
        getBrowseList();
    }

    /**
     * Sends the current pageNum with a fixed pageSize of 10; for example, the third page goes out
     * as pageNum "3" and pageSize "10".
     */
    private void getBrowseList() {
        final String url = ApiEndpoints.fieldBrowseLogListUrl;
        NetworkClient.get(this.context, url, new JsonCallback<ResponseBean<BrowseListBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<BrowseListBean>> response) {
                ResponseBean<BrowseListBean> responseBean = response.body();
                BrowseListBean browseList = responseBean.info;
                if (responseBean.status.equals("true") && browseList != null) {
                    view.showBrowseList(browseList);
                } else {
                    // Rolling back keeps paging consistent: if loadNextPage moved from 2 to 3 and
                    // page 3 is rejected, pageNum returns to 2, so the next loadNextPage asks for
                    // page 3 again.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<BrowseListBean>> response, String error) {
                // The same rollback applies to transport failures, which go to showNetworkError
                // instead of showMessage.
                if (pageNum > 1) pageNum--;
                view.showNetworkError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        this.pageNum = 1;
        getBrowseList();
    }

    @Override
    public void loadNextPage() {
        // Advances before fetching. The failure paths in getBrowseList undo this step if the page
        // does not load.
        this.pageNum += 1;
        getBrowseList();
    }

    @Override
    public void deleteBrowseRecords(Context context, ArrayList<Map<String, String>> list) {
        NetworkClient.execute(context, ApiEndpoints.fieldBrowseLogDeleteUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                // The whole list is flattened with String.valueOf, which uses the collections'
                // toString; a list holding one map {id=5} is sent as the text "[{id=5}]".
                params.put("ids", String.valueOf(list));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    // Success goes to onRecordsDeleted; both failure kinds go to
                    // showDeleteError.
                    view.onRecordsDeleted();
                } else {
                    view.showDeleteError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String s) {
                view.showDeleteError(s);
            }
        });
    }
}
