/*
 * Shows a field's evaluation screen through three chained presenter requests: the star summary,
 * then the evaluation type tags, then a paged evaluation list. Each view callback starts the next
 * request. showStarMessage and showTypesError also continue the chain, so the list is still
 * requested when star info or types come back as a message or an error. showStarError stops the
 * chain and may swap in the full-page network error. The field id, initial type, field name and
 * list scroll position all come from the hosting FieldEvaluateActivity. Tag clicks request the
 * list again for one type, and the refresh layout's load-more asks the presenter for the next
 * page.
 */
package com.briteren.curatoshare.fragment.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.BigHeadIconActivity;
import com.briteren.curatoshare.activity.detail.FieldEvaluateActivity;
import com.briteren.curatoshare.adapter.detail.FieldEvaluateAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.EvaluateTypeBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;
import com.briteren.curatoshare.widget.view.CpassToolBar;
import com.briteren.curatoshare.widget.view.StarRankView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import unnamed.AppBarStateListener;
import unnamed.EvaluateContract;
import unnamed.EvaluatePresenterImpl;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.ToastUtil;

public class FieldEvaluateFragment extends BaseFragment<EvaluateContract.EvaluatePresenter> implements EvaluateContract.EvaluateView2 {
    private LayoutInflater inflater;
    private CpassToolBar toolBar2;
    /**
     * Host activity, cast in initView; its getters feed every presenter request and the list
     * scroll position.
     */
    private FieldEvaluateActivity evaluateActivity;
    private AppBarLayout appBarLayout;
    private TextView tvStarScore;
    private TextView tvStarLevel;
    private StarRankView starRank;

    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    /**
     * Holds only the types with a positive count, in response order. Tag positions index straight
     * into it because tagAdapter is built from this same list.
     */
    private ArrayList<EvaluateTypeBean> types;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created on the first list response and reused afterwards, so later responses replace or
     * append through setEvaluates or addEvaluates.
     */
    private FieldEvaluateAdapter adapter;
    private View starContainer;
    private View collapseView;
    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_field_evaluate;
    }

    @Override
    public int getHeaderMode() {
        return MODE_BACK;
    }

    @Override
    public void initView(View view) {
        toolBar2 = view.findViewById(R.id.field_evaluate_toolBar);
        // The fragment only works inside FieldEvaluateActivity; this cast throws
        // ClassCastException for any other host.
        evaluateActivity = (FieldEvaluateActivity) getActivity();
        inflater = LayoutInflater.from(getActivity());
        starContainer = view.findViewById(R.id.rlt_field_star_container);
        tvStarScore = view.findViewById(R.id.tv_field_evaluate_score);
        starRank = view.findViewById(R.id.field_evaluate_star);
        tvStarLevel = view.findViewById(R.id.tv_field_evaluate_level);
        appBarLayout = view.findViewById(R.id.field_evaluate_appBar);
        collapseView = view.findViewById(R.id.rlt_field_evaluate_collapse);
        tagLayout = view.findViewById(R.id.field_evaluate_labels);
        refreshLayout = view.findViewById(R.id.field_evaluate_refresh);
        recyclerView = view.findViewById(R.id.field_evaluate_recycler);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        setupToolbar();
        // Retry on the full-page network error restarts the whole chain from the star request.
        setBaseNetBtnListener(this::onNetRetryClick);
        // The collapsed header is only shown while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    collapseView.setVisibility(View.GONE);
                } else if (state == AppBarState.COLLAPSED) {
                    collapseView.setVisibility(View.VISIBLE);
                } else {
                    collapseView.setVisibility(View.GONE);
                }
            }
        });
        tagLayout.setOnTagClickListener(this::onTagSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Pull-to-refresh is never enabled here, and load-more stays off until showEvaluationList
        // receives a page number that differs from the page count.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.loadNextPage();
                }
            }
        });
        showLoadingDialog();
        // Step one of the chain; the answer arrives in showFieldStarInfo, showStarMessage or
        // showStarError.
        presenter.loadFieldStarInfo(getActivity(), evaluateActivity.getFieldId());
    }

    private void onNetRetryClick(View v) {
        hideNetError();
        showLoadingDialog();
        presenter.loadFieldStarInfo(getActivity(), evaluateActivity.getFieldId());
    }

    private boolean onTagSelected(View view, int position, FlowLayout f) {
        // A tag cannot be deselected: clicking the selected tag selects it again
        if (tagLayout.getSelectedList().size() <= 0) {
            tagAdapter.setSelectedList(position);
            return false;
        }
        // A real selection requests the list for the clicked type. position maps directly into
        // types because the tags were built from it. The loading dialog is closed by
        // showEvaluationList or showListError.
        showLoadingDialog();
        presenter.loadEvaluationList(getActivity(), evaluateActivity.getFieldId(), types.get(position).type);
        return false;
    }

    @Override
    public void setPresenter(EvaluateContract.EvaluatePresenter presenter) {
        // Only a null argument leads to a presenter being built here, bound to this fragment as
        // its view.
        if (presenter == null) {
            this.presenter = new EvaluatePresenterImpl(this);
        }
    }

    @Override
    public void showFieldStarInfo(FieldStarBean resp) {
        // A response that arrives after the fragment is detached ends the chain here, so no
        // further requests start.
        if (!isAdded()) return;
        bindStar(resp);
        // Step two runs whether or not bindStar found star data to show.
        presenter.loadEvaluateTypeList(getActivity(), evaluateActivity.getFieldId());
    }

    @Override
    public void showStarMessage(String message) {
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
        // The message path hides the star block and still moves on to the type request.
        starContainer.setVisibility(View.GONE);
        presenter.loadEvaluateTypeList(getActivity(), evaluateActivity.getFieldId());
    }

    private void bindStar(FieldStarBean resp) {
        // The block is hidden when the response or its model is missing, or when starLevel is zero
        // or below. For example, starLevel 0 hides it even if a score is present.
        if (resp == null || resp.model == null || resp.model.starLevel <= 0) {
            starContainer.setVisibility(View.GONE);
        } else {
            starContainer.setVisibility(View.VISIBLE);
            tvStarScore.setText(resp.model.starScore);
            starRank.setRank(resp.model.starLevel);
            tvStarLevel.setText(resp.model.starLevelName);
        }
    }

    @Override
    public void showEvaluateTypes(ArrayList<EvaluateTypeBean> body) {
        if (!isAdded()) return;
        bindTypeTags(body);
        // The first list load uses the type value supplied by
        // evaluateActivity.getType().
        presenter.loadEvaluationList(getActivity(), evaluateActivity.getFieldId(), evaluateActivity.getType());
    }

    @Override
    public void showTypesError(String message) {
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
        // A type failure still loads the list with the activity's type, but no tags are bound, so
        // types and tagAdapter keep any earlier value.
        presenter.loadEvaluationList(getActivity(), evaluateActivity.getFieldId(), evaluateActivity.getType());
    }

    private void bindTypeTags(ArrayList<EvaluateTypeBean> resp) {
        // Rebuilt on each call. Example: counts 0, 5 and 3, with the activity type equal to the
        // third entry's type, give two tags and typeIndex 1. If nothing matches, typeIndex stays 0
        // and the first tag is preselected.
        types = new ArrayList<>();
        int i;
        int typeIndex = 0;
        for (i = 0;i < resp.size();i++) {
            // typeIndex is an index into types, not into resp. If several entries match, the last
            // match wins.
            if (resp.get(i).count > 0) {
                if (resp.get(i).type == evaluateActivity.getType()) {
                    typeIndex = types.size();
                }
                // Overwrites name on the response bean itself, replacing it with the
                // evaluate_count label that combines name and count.
                resp.get(i).name = String.format(getString(R.string.evaluate_count), resp.get(i).name, resp.get(i).count);
                types.add(resp.get(i));
            }
        }
        tagAdapter = new TagAdapter<EvaluateTypeBean>(types) {
            @Override
            public View getView(FlowLayout parent, int position, EvaluateTypeBean tag) {
                // Inflated with attachToRoot false, because TagFlowLayout adds the returned view
                // itself.
                TextView view = (TextView) inflater.inflate(R.layout.field_evaluate_label_item, tagLayout, false);
                view.setText(tag.name);
                return view;
            }
        };
        // The selection is set before setAdapter, which reads the preselected positions when it
        // builds the tags.
        tagAdapter.setSelectedList(typeIndex);
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    public void showEvaluationList(EvaluateListBean body) {
        // Dismissed before the isAdded check so the dialog closes even when the fragment has
        // already been detached.
        dismissLoadingDialog();
        if (!isAdded()) return;
        // A missing body or result leaves the list and the load-more state unchanged.
        if (body == null || body.result == null) return;
        if (adapter == null) {
            adapter = new FieldEvaluateAdapter(activity, body.result);
            adapter.setOnItemClickListener(new FieldEvaluateAdapter.OnEvaluateItemClickListener() {
                @Override
                public void onEvaluateClick(int position, ArrayList<String> imgs) {
                    BigHeadIconActivity.startPreviewWithLabel(activity, "", position, imgs,
                            evaluateActivity.getFieldName());
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Page 1 replaces the adapter's data and page numbers above 1 append to it. A page
            // number of 0 or below changes nothing. The indicator is finished after a 500 ms
            // delay.
            if (body.pageNum == 1) {
                adapter.setEvaluates(body.result);
                refreshLayout.finishRefresh(500);
            } else if (body.pageNum > 1) {
                adapter.addEvaluates(body.result);
                refreshLayout.finishLoadMore(500);
            }
        }
        // Runs on every response, including appended pages, so the list returns to the activity's
        // position each time.
        recyclerView.scrollToPosition(evaluateActivity.getPosition());
        // Example: with pages 3, pageNum 3 turns load-more off, while pageNum 2 turns it on so
        // reaching the end calls loadNextPage.
        if (body.pageNum == body.pages) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void showListError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showStarError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // When evaluations are already shown, the error is only a toast. With no adapter or an
        // empty list, the full-page error appears, and its retry restarts from the star request.
        if (adapter != null && adapter.getItemCount() > 0) {
            ToastUtil.showToast(activity, message);
        } else showNetError();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any running refresh or load-more animation so it is not left spinning while the
        // page is paused.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    private void setupToolbar() {
        toolBar2.setIconBack(this::onBackClick);
        toolBar2.setTitle(R.string.field_evaluate);
        toolBar2.hideExtraView();
    }
}
