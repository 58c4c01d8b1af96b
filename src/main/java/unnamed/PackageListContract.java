/*
 * Declares the view and presenter pair for a package list screen; the view has one callback for a
 * list error reported with a message and another for a failed request, which carries none.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;

public interface PackageListContract {
    interface View2 extends ResultCallback<Presenter> {
        void showPackageList(PackageListBean data);
        void showPaySuccess(PaySuccessBean data);

        void showPackageListError(String msg);
        void showPaySuccessError(String msg);

        void onPackageListRequestFailed();
    }

    interface Presenter extends BasePresenter {
        void loadPackageList(Context context, int type);
        void loadPaySuccess(Context context, final int orderId);
    }
}
