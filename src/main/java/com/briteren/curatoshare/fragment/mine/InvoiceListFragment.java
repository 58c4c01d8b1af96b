/*
 * Shows the signed-in user's invoice records as a paged list and opens a detail page for a tapped
 * record. Loading goes through reloadInvoices, which shows a loading dialog and asks the
 * presenter. The presenter answers through showInvoices, showMessage or showError, and each of
 * these dismisses the dialog and clears needLoad. A reload comes from the lazy first load, from
 * returning from the detail page, from becoming visible again after a first answer, from the retry
 * button, or from a "login_success" event bus message.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.InvoiceListBean;
import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CurationShareApi;
import unnamed.InvoiceListAdapter;
import unnamed.InvoiceListContract2;
import unnamed.InvoiceListPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class InvoiceListFragment 
        extends BaseRecyclerViewFragment<InvoiceListContract2.Presenter>
        implements InvoiceListContract2.View2 {

 
  private InvoiceListAdapter invoiceAdapter = new InvoiceListAdapter();

  /**
   * Starts true and is cleared by every presenter answer, so setUserVisibleHint only reloads after
   * a first load has come back and leaves the first fetch to onLazyLoad.
   */
  private boolean needLoad = true;
  

 
  private final int initialPage = 0;


  @Override
  public int getHeaderMode() {
    return MODE_NONE;
  }

  @Override
  public boolean isEventBusEnabled() {
    return true;
  }

  @Override
  public void initView(View rootView) {
    super.initView(rootView);
    // InvoiceListItemBean rows are bound through invoiceAdapter, which is registered into the base
    // fragment's shared adapter.
    adapter.register(InvoiceListItemBean.class, invoiceAdapter);

    UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
    int space = getResources().getDimensionPixelSize(R.dimen.space_11b);
    decoration.setSpacing(0, space, space);
    recyclerView.addItemDecoration(decoration);

    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(adapter);

    invoiceAdapter.setOnItemClickListener((invoiceStatus,invoiceId) -> {


      openInvoice(invoiceStatus,invoiceId);

    });
  }


  /**
   * Asks CurationShareApi for the invoice image by id, then opens InvoiceDetailActivity with
   * request code 0 in both callbacks, except for one error code. The same bundle is filled inside
   * whichever callback runs: on success it gets "image_urls" and "status" "true", and on failure
   * "status" "false" and "msg".
   */
  private void openInvoice(int invoiceStatus, String invoiceId){
    Bundle bundle = new Bundle();
            CurationShareApi.getInstance().fetchInvoiceImage(activity, CurationShareApi.TYPE_ID, invoiceId,"", -1,
            new CurationShareApi.InvoiceCallback(){
              @Override
              public void onUrl(String url) {
                        bundle.putString("image_urls", url);
                bundle.putString("status", "true");
                openActivityForResult(InvoiceDetailActivity.class, bundle,0);
              }

              @Override
              public void onError(String errorCode, String message) {
                // This error code only shows its message as a toast and opens no page.
                if (errorCode.equals("warn.invoice.issue.manual")){
                  ToastUtil.showToast(activity,message);
                }else {
                  bundle.putString("status", "false");
                  bundle.putString("msg", message);
                  openActivityForResult(InvoiceDetailActivity.class, bundle,0);
                }
              }
            });
  }

  private void onRetryClick(View paramView) {
    reloadInvoices();
  }

  @Override
  public void initComponents(Context paramContext) {
    setBaseRvNetBtnListener(view ->
            onRetryClick(view)
    );

  }

 

  @Override
  public void onLazyLoad() {
    // Sets the empty-page image and text before any request, so an empty result or the logged-out
    // branch has something to show.
    showEmptyPage(R.drawable.xml_no_ticket, R.string.invoice_list_empty);

    if (UserPrefs.getInstance().isLoggedIn()) {
      reloadInvoices();
    } else {
      // When logged out, the empty view is shown and login starts; the list loads later from
      // backToResult on "login_success".
      showEmptyView();
      LoginActivity.startLogin(activity);
      activity.overridePendingTransition(R.anim.common_trans_in_from_right,
          R.anim.common_trans_no_change);
    }
  }

  @Override
  public void setPresenter(InvoiceListContract2.Presenter paramPresenter) {
    // Builds an InvoiceListPresenter bound to this view only when handed null; a non-null argument
    // leaves the presenter field as it was.
    if (paramPresenter == null) {
      presenter = new InvoiceListPresenter(this);
    }
  }


  private void reloadInvoices() {
    showLoadingDialog();
    presenter.loadInvoices(getActivity());
  }

  @Override
  public void showInvoices(InvoiceListBean invoiceListBean) {
    needLoad = false;
    dismissLoadingDialog();
    hideNetErrorView();

    // The dialog and error view are reset even when the fragment is detached, but data is only
    // applied while it is attached.
    if (!isAdded()) {
      return;
    }

    setPagedData(invoiceListBean.result, invoiceListBean.pageNum, invoiceListBean.pages);
  }

  @Override
  public void showMessage(String msg) {
    needLoad = false;
    dismissLoadingDialog();

    if (!isAdded()) {
      return;
    }

    ToastUtil.showToast(activity, msg);
  }

  @Override
  public void showError(String msg) {
    needLoad = false;
    dismissLoadingDialog();

    if (!isAdded()) {
      return;
    }

    // Stops any refresh or load-more animation after 500 ms.
    refreshLayout.finishRefresh(500);
    refreshLayout.finishLoadMore(500);
    
    // With no rows yet, the full network error view with the retry button from initComponents
    // replaces the list; with rows already shown, only a toast appears.
    if (adapter.getItemCount() <= 0) {
      showNetErrorView();
    } else {
      ToastUtil.showToast(activity, msg);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is the one openInvoice uses; the list reloads whatever result code comes
    // back.
    if (requestCode==0){

      reloadInvoices();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser && !needLoad) {
      reloadInvoices();
    }
  }

  @Subscribe
  public void backToResult(String message) {
    if (message.equals("login_success")) {
      // Waits 300 ms before reloading after login; a cancel or failure closes the host activity
      // instead.
      new Handler().postDelayed(
              this::reloadInvoices, 300);
    } else if (message.equals("login_cancel")
            || message.equals("login_fail")) {
      activity.finish();
    }
  }

  @Override
  public View getTopInsetView() {
    return null;
  }
}
