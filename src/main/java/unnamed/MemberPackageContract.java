/*
 * Pairs the member-package screen's callbacks with the three loads that feed them: the package
 * list, the package end time for a customerId, and the used equity items for a customerId.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.member.PackageEndtimeBean;
import com.briteren.curatoshare.bean.member.PackageListBean;

import java.util.ArrayList;

public interface MemberPackageContract {

    /**
     * Each data callback has a matching error callback, used when a reply is refused or lacks
     * data. Those error callbacks and onRequestFailed take no message.
     */
    interface View2 extends BaseView<Presenter> {
        //展示失败
        void onRequestFailed();

        //展示所有套餐
        void showPackageList(PackageListBean packageList);

        //展示所有套餐的失败
        void showPackageListError();

        //展示套餐过期时间
        void showPackageEndtime(PackageEndtimeBean packageEndtime);

        //展示已使用权益信息
        void showEquityList(ArrayList<EquityItemBean> equityItems);
        //展示套餐过期时间的失败
        void showPackageEndtimeError();

        //展示已使用权益信息的失败
        void showEquityListError();
    }

    interface Presenter extends BasePresenter {
        //获取套餐列表
        void loadPackageList(Context context);

        //透过customerId获取套餐到期时间
        void loadPackageEndtime(Context context, String customerId);

        //透过customerId获取已使用权益信息
        void loadEquityList(Context context, String customerId);
    }
}
