/*
 * Declares the view and presenter for the enterprise VIP screen. The presenter loads benefits for
 * a city and location, loads the list of VIP cards and the current apply status, uploads
 * qualification pictures and submits an enterprise application. Each request has its own success
 * callback, several have their own error callback, and showError is shared for network failures.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.VipCard;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface EnterpriseVipContract {

    interface View2 extends ResultCallback<Presenter> {
        void showBenefits(EVipBenefitsBean body);

        void showVipCards(ArrayList<VipCard> body);

        void showUploadedPics(List<String> body);

        void showError(String msg);

        void showApplyError(String msg);

        void showVipCardsError(String msg);

        void showBenefitError(String msg);

        void showApplyStatus(int status);

        void onApplySubmitted();
    }

    interface Presenter extends BasePresenter {
        void loadBenefits(Context context, String cityCode, double latitude, double longitude);

        void uploadQualificationPics(List<File> pics);

        void loadVipCards(Context context);

        void loadApplyStatus(Context context);

        void submitEnterpriseApply(Context context, int enterpriseType, int enterpriseScale, String enterName,
                                           String applicantName, String applicantPhone, String countryCode, List<String> picUrls);
    }
}
