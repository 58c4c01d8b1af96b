package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.ExperienceBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 体验列表MODEL实现
 */
public class ExperienceListModelImpl implements ExperienceListContract.ExperienceListModel {
    private ExperienceListContract.ExperienceListView view;
    /**
     * Context and coordinates are kept from the last loadExperiences call so later page loads
     * reuse them. Calling reloadFirstPage or loadNextPage before any loadExperiences passes a null context.
     */
    private Context context;
    /**
     * Page numbers start at 1. loadExperiences and reloadFirstPage reset this to 1, and loadNextPage adds
     * one.
     */
    private int pageNum = 1;
    private double longitude;
    private double latitude;

    public ExperienceListModelImpl(ExperienceListContract.ExperienceListView view) {
        super();
        this.view = view;
    }

    @Override
    public void loadExperiences(Context context, double longitude, double latitude) {
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
        pageNum = 1;
        loadPage();
    }

    /**
     * Requests page pageNum with ten items, adding the location only when at least one coordinate
     * is non-zero.
     */
    private void loadPage() {
        String url = ApiEndpoints.homeExhibitionListUrl;
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<ExperienceBean>>() {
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
                Map<String, String> map = new HashMap<>();
                map.put("pageNum", String.valueOf(pageNum));
                map.put("pageSize", String.valueOf(10));
                if (latitude != 0.0 || longitude != 0.0) {
                    map.put("longitude", String.valueOf(longitude));
                    map.put("latitude", String.valueOf(latitude));
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ExperienceBean>> response) {
                ResponseBean<ExperienceBean> bean = response.body();
                ExperienceBean info = bean.info;
                if (bean.status.equals("true") && info != null) {
                    // Each page is passed to showExperiences on its own; this model keeps no
                    // accumulated list.
                    view.showExperiences(info);
                } else {
                    if (pageNum > 1) pageNum--;
                    view.showMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ExperienceBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                // Transport errors go to showError, while server-side failures go to
                // showMessage.
                view.showError(msg);
            }
        });
    }

    // 从第一页重新加载
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadPage();
    }

    // 加载下一页
    @Override
    public void loadNextPage() {
        // pageNum moves forward before the request, and back if that request fails.
        // Two calls after loadExperiences request pages 2 and then 3.
        pageNum += 1;
        loadPage();
    }
}
