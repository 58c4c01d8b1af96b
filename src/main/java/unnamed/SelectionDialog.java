/*
 * A dialog whose content is a vertical RecyclerView of identities. The list is refilled from
 * IdentityManager each time the dialog starts. A tap dismisses the dialog and then hands the
 * enterprise id to the callback. setCallback returns the dialog for chaining; without a callback,
 * a tap only closes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.mine.QuickIdentityAdapter;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;

import java.util.ArrayList;

/**
 * 快速切换身份对话框：列出账号的各个身份（QuickIdentityAdapter），点选一个后关闭，把企业 id 交给回调。
 */
public class SelectionDialog extends Dialog {
    private final QuickIdentityAdapter adapter;
    private QuickIdentityAdapter.OnIdentityClickListener callback;

    public SelectionDialog(Activity activity) {
        super(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QuickIdentityAdapter(activity, new ArrayList<>());
        // Clicks route through onIdentityClick rather than straight to the callback, so the
        // callback can be set or replaced after construction.
        adapter.setOnIdentityClickListener(this::onIdentityClick);
        list.setAdapter(adapter);
        setContentView(list);
    }

    // 调用方通过它拿到对话框本身
    public SelectionDialog getDialog() {
        return this;
    }

    public SelectionDialog setCallback(QuickIdentityAdapter.OnIdentityClickListener callback) {
        this.callback = callback;
        return this;
    }

    // 每次显示时取最新的身份列表
    @Override
    protected void onStart() {
        super.onStart();
        ArrayList<IdentityBean> identities = IdentityManager.getInstance().getIdentityList();
        // A null list from IdentityManager shows as an empty list instead of failing.
        adapter.setIdentities(identities != null ? identities : new ArrayList<>());
    }

    private void onIdentityClick(String enterpriseId) {
        // Dismisses first, so the dialog is already closing when the callback runs.
        dismiss();
        if (callback != null) {
            callback.changeIdentity(enterpriseId);
        }
    }
}
