/*
 * Pairs a presenter that loads the country list with a view that receives either the whole list or
 * an error message.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.CountryBean;

import java.util.ArrayList;

// 获取国家列表
public interface CountryContract {

    interface CountryPresenter extends BasePresenter {
        void loadCountries(Context context);
    }

    interface CountryView extends BaseView<CountryPresenter> {
        void showCountries(ArrayList<CountryBean> countries);

        void showError(String msg);
    }

}
