/*
 * Picks a region through up to four tabs that share one RecyclerView, walking a tree of
 * ShopRegionBean lists. setRegions supplies the top level and resets the pick. A pick on tab 0 or
 * 1 moves into that node's children, and if it has none, the result is reported through
 * RegionListener. A pick on tab 2 moves to tab 3, whose list is fetched from the network by a
 * parent code instead of being read from the tree. Tapping a tab shows its list again from the
 * stored indices. Every path that reports a result also dismisses the popup, leaving levels that
 * were not reached as empty strings.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.adapter.shop.RegionListAdapter;
import com.briteren.curatoshare.bean.shop.ShopRegionBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 区域选择列表弹层
 */
public class RegionPickerPopup extends BasePopupWindow implements View.OnClickListener {
    private ImageView backIcon;
    private RecyclerView regionRecycler;
    private RegionListAdapter regionAdapter;
    private View rootView;
    //Tab Views
    private int[] tabIds = {2131298484, 2131298477, 2131298481, 2131298479};
    private View[] tabViews = new View[tabIds.length];
    private int[] tabTextIds = {2131298485, 2131298478, 2131298482, 2131298480};
    private TextView[] tabTexts = new TextView[tabTextIds.length];
    /**
     * Ranges from 0 to 3 and decides how onRegionPicked treats a pick.
     */
    private int currentTab = 0;

    private ArrayList<ShopRegionBean> rootRegions;
    /**
     * The last fourth-level list from loadChildRegions. A tap on tab 3 reuses it instead of
     * fetching again.
     */
    private ArrayList<ShopRegionBean> remoteRegions;
    /**
     * -1 means nothing is picked at that level. The index is passed to the adapter along with each
     * list.
     */
    private int level1Index = -1, level2Index = -1, level3Index = -1;
    /**
     * pickedLevel5Name holds the originCode of a tab 3 pick and is reported as the fourth level's
     * code.
     */
    private String pickedLevel1Name, pickedLevel2Name, pickedLevel3Name, pickedLevel4Name, pickedLevel5Name;
    private String pickedLevel1Code, pickedLevel2Code, pickedLevel3Code, pickedLevel4Code;
    private RegionListener regionListener;

    public RegionPickerPopup(Activity activity) {
        super(activity);
        // initViews runs while rootRegions is still null, so the adapter starts with null until
        // setRegions is called.
        initViews();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131492941, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(2131298342);
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(2131296808);
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(2131298340);
        backIcon.setOnClickListener(this);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = rootView.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
            tabTexts[i] = rootView.findViewById(tabTextIds[i]);
        }
        tabViews[0].setSelected(true);
        regionRecycler = (RecyclerView) rootView.findViewById(2131298483);
        regionRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        regionAdapter = new RegionListAdapter(activity, rootRegions);
        regionAdapter.setOnRegionClickListener(this::onRegionPicked);
        regionRecycler.setAdapter(regionAdapter);
    }

    /**
     * parentIndex is the position in the list shown now. On tabs 0 and 1, originCode is stored as
     * that level's code.
     */
    private void onRegionPicked(int parentIndex, String code, String originCode, String name) {
        if (currentTab == 0) {//一级
            pickedLevel1Name = name;
            pickedLevel1Code = originCode;
            level1Index = parentIndex;
            // Needs rootRegions from setRegions. If the node has null or no children, the pick
            // ends at this level.
            ArrayList<ShopRegionBean> lvl2 = rootRegions.get(level1Index).children;
            if (lvl2 != null && lvl2.size() > 0) {
                tabViews[currentTab].setSelected(false);
                tabTexts[currentTab].setText(name);
                currentTab = 1;
                // Cleared so the child list opens with nothing selected.
                level2Index = -1;
                tabViews[currentTab].setVisibility(View.VISIBLE);
                tabViews[currentTab].setSelected(true);
                tabTexts[currentTab].setText(2131820624);
                // Hides deeper tabs that may still be showing from an earlier path.
                tabViews[2].setVisibility(View.GONE);
                tabViews[3].setVisibility(View.GONE);
                regionAdapter.updateRegions(level2Index, lvl2);
            } else {
                if (regionListener != null) {
                    regionListener.regionInfo(pickedLevel1Name, pickedLevel1Code,
                            "", "",
                            "", "",
                            "", "");
                }
                dismiss();
            }
        } else if (currentTab == 1) {//二级
            pickedLevel2Name = name;
            pickedLevel2Code = originCode;
            level2Index = parentIndex;
            // Depends on level1Index from the tab 0 pick that opened this tab.
            ArrayList<ShopRegionBean> lvl3 = rootRegions.get(level1Index)
                    .children.get(level2Index).children;
            if (lvl3 != null && lvl3.size() > 0) {
                tabViews[currentTab].setSelected(false);
                tabTexts[currentTab].setText(name);
                currentTab = 2;
                level3Index = -1;
                tabViews[currentTab].setVisibility(View.VISIBLE);
                tabViews[currentTab].setSelected(true);
                tabTexts[currentTab].setText(2131820624);
                tabViews[3].setVisibility(View.GONE);
                regionAdapter.updateRegions(level3Index, lvl3);
            } else {
                if (regionListener != null) {
                    regionListener.regionInfo(pickedLevel1Name, pickedLevel1Code,
                            pickedLevel2Name, pickedLevel2Code,
                            "", "",
                            "", "");
                }
                dismiss();
            }
        } else if (currentTab == 2) {//三级
            pickedLevel3Name = name;
            // code becomes the parentId for the fourth-level request, and originCode is reported
            // in the third level's code slot.
            pickedLevel3Code = code;
            pickedLevel4Code = originCode;
            level3Index = parentIndex;
            tabViews[currentTab].setSelected(false);
            tabTexts[currentTab].setText(name);
            currentTab = 3;
            tabViews[currentTab].setVisibility(View.VISIBLE);
            tabViews[currentTab].setSelected(true);
            tabTexts[currentTab].setText(2131820624);
            //四级地址单独网络拉取
            loadChildRegions(pickedLevel3Code);
        }else{//四级
            // A tab 3 pick completes all four levels, so the report is sent with every slot
            // filled.
            pickedLevel4Name = name;
            pickedLevel5Name = originCode;
            if (regionListener != null) {
                regionListener.regionInfo(pickedLevel1Name, pickedLevel1Code,
                        pickedLevel2Name, pickedLevel2Code,
                        pickedLevel3Name, pickedLevel4Code,
                        pickedLevel4Name, pickedLevel5Name);
            }
            dismiss();
        }
    }

    /**
     * Clears the indices and most picked values, puts the tabs back to only tab 0 showing its
     * placeholder text, and loads the new top-level list. It returns this for chaining.
     */
    public RegionPickerPopup setRegions(ArrayList<ShopRegionBean> regions) {
        this.rootRegions = regions;
        currentTab = 0;
        level1Index = -1;
        level2Index = -1;
        level3Index = -1;
        pickedLevel1Name = "";
        pickedLevel1Code = "";
        pickedLevel2Name = "";
        pickedLevel2Code = "";
        pickedLevel3Name = "";
        pickedLevel4Code = "";
        pickedLevel4Name = "";
        pickedLevel5Name = "";
        tabViews[0].setSelected(true);
        tabTexts[0].setText(2131820624);
        tabViews[1].setVisibility(View.GONE);
        tabViews[2].setVisibility(View.GONE);
        tabViews[3].setVisibility(View.GONE);
        regionAdapter.updateRegions(level1Index, regions);
        return this;
    }

    @Override
    public void onClick(View view) {
        // The tab highlight and currentTab update before the rapid-click check, so even a dropped
        // tap changes them. A non-tab view such as the back icon clears every highlight.
        for (int i = 0; i < tabIds.length; i++) {
            if (view.getId() == tabIds[i]) {
                tabViews[i].setSelected(true);
                currentTab = i;
            } else {
                tabViews[i].setSelected(false);
            }
        }
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case 2131298340:
                dismiss();
                break;
            case 2131298484:
                regionAdapter.updateRegions(level1Index, rootRegions);
                break;
            case 2131298477:
                // Tabs 1 and 2 become visible only after the picks that set these indices.
                regionAdapter.updateRegions(level2Index, rootRegions
                        .get(level1Index).children);
                break;
            case 2131298481:
                regionAdapter.updateRegions(level3Index, rootRegions
                        .get(level1Index).children.get(level2Index).children);
                break;
            case 2131298479:
                // Reuses the cached fourth-level list if it is non-empty. Otherwise it fetches
                // again with the stored third-level code.
                if (remoteRegions != null && remoteRegions.size() > 0) {
                    regionAdapter.updateRegions(-1, remoteRegions);
                } else {
                    loadChildRegions(pickedLevel3Code);
                }
                break;
        }
    }

    public RegionPickerPopup setRegionListener(RegionListener regionListener) {
        this.regionListener = regionListener;
        return this;
    }

    /**
     * Sends parentId as the only request parameter to subRegionsUrl. The callback checks the reply
     * against the current pick before it uses it.
     */
    private void loadChildRegions(String parentId) {
        String url = ApiEndpoints.subRegionsUrl;
        NetworkClient.execute(InitApp.appContext, url,
                new JsonCallback<ResponseBean<ArrayList<ShopRegionBean>>>() {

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
                        params.put("parentId", parentId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<ShopRegionBean>>> response) {
                        ResponseBean<ArrayList<ShopRegionBean>> responseBean = response.body();
                        // Drops a stale reply. For example, if the user requests children of A and
                        // then picks B before the reply arrives, the reply for A is ignored.
                        if (!Objects.equals(parentId, pickedLevel3Code)) {
                            return;
                        }
                        // Stored even when the user has left tab 3, so a later tab 3 tap can reuse
                        // it.
                        remoteRegions = responseBean.info;
                        // Leaves the list alone if the user is no longer on tab 3.
                        if (currentTab != 3) {
                            return;
                        }
                        // A status other than the string "true", or an empty or missing list, ends
                        // the pick at three levels.
                        if (!responseBean.status.equals("true") || remoteRegions == null || remoteRegions.size() <= 0) {
                            if (regionListener != null) {
                                regionListener.regionInfo(pickedLevel1Name, pickedLevel1Code,
                                        pickedLevel2Name, pickedLevel2Code,
                                        pickedLevel3Name, pickedLevel4Code,
                                        "", "");
                            }
                            dismiss();
                            return;
                        }
                        regionAdapter.updateRegions(-1, remoteRegions);
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<ShopRegionBean>>> response, String aError) {
                        // A failed request also ends the pick at three levels and dismisses,
                        // whichever tab is showing.
                        if (regionListener != null) {
                            regionListener.regionInfo(pickedLevel1Name, pickedLevel1Code,
                                    pickedLevel2Name, pickedLevel2Code,
                                    pickedLevel3Name, pickedLevel4Code,
                                    "", "");
                        }
                        dismiss();
                    }
                });
    }

    /**
     * Receives four name and code pairs from level 1 to level 4, with empty strings for levels
     * that were not reached.
     */
    public interface RegionListener {
        public void regionInfo(String pickedLevel1Name, String pickedLevel1Code,
                               String pickedLevel2Name, String pickedLevel2Code,
                               String pickedLevel3Name, String pickedLevel3Code,
                               String pickedLevel4Name, String pickedLevel4Code);
    }
}
