/*
 * Shows a scrollable list of countries read from a bundled JSON asset, in Chinese or English
 * depending on the app language, with a side letter index for jumping through it. initView parses
 * the asset once into phoneCodeBean and fills the list in the same order. Because of that shared
 * order, a row position is also an index into phoneCodeBean.list for the scroll highlight and the
 * click handler. Choosing a row returns the country's ISO code and dial code to the calling
 * activity as an OK result and closes it. The back button closes it with no result set.
 */
package com.briteren.curatoshare.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.login.PhoneCodeBean;
import com.briteren.curatoshare.widget.view.LetterIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.CommonUtils;
import unnamed.LanguageManager;
import unnamed.LetterIndexBinder;

public class CodeSelectFragment extends BaseFragment {

    private ImageButton backButton;
    private ListView countryList;
    private LetterIndexView letterIndexView;

    /**
     * Parsed asset data, set once in initView; every row position in countryList is an index into
     * its list.
     */
    private PhoneCodeBean phoneCodeBean;

    @Override
    public void initView(View fmView) {
        backButton = fmView.findViewById(R.id.id_login_titleBackIc);
        countryList = fmView.findViewById(R.id.id_code_select_countryList);
        letterIndexView = fmView.findViewById(R.id.id_code_select_countryLetter);
        TextView letterOverlayTxt = fmView.findViewById(R.id.id_code_select_letterOverlayTxt);

        //拿到国家集合
        if (LanguageManager.getInstance().isChinese()) {
            // Each language has its own asset file, so both the parsed entries and their order
            // follow the current language.
            phoneCodeBean = new Gson().fromJson(CommonUtils.readAssetFile(activity, "smsCountry.json"), PhoneCodeBean.class);
        } else {
            phoneCodeBean = new Gson().fromJson(CommonUtils.readAssetFile(activity, "smsCountry_en.json"), PhoneCodeBean.class);
        }

        // Display strings are added in list order with nothing skipped, which keeps adapter
        // positions equal to list indexes.
        List<String> countries = new ArrayList<>();
        for (int i = 0; i < phoneCodeBean.list.size(); i++) {
            if (LanguageManager.getInstance().isChinese()) {
                countries.add(phoneCodeBean.list.get(i).nameZh);
            } else {
                countries.add(phoneCodeBean.list.get(i).name);
            }
        }
        countryList.setAdapter(new ArrayAdapter<>(activity, R.layout.item_code_select_country, countries));

        //创建首字母绑定
        Map<String, Integer> letterIndexes = new HashMap<>();
        //遍历获取国家首字母
        String lastLetter = "";
        // Maps each letter to the index of the first row that carries it, comparing only with the
        // previous row, so rows must be grouped by letter. With names Albania, Algeria, Bahamas
        // the map becomes A→0 and B→2. If a letter came back after a different one, the later
        // run's start would overwrite the earlier entry.
        for (int i = 0; i < phoneCodeBean.list.size(); i++) {
            String firstChat;
            if (!LanguageManager.getInstance().isChinese()) {
                // English takes the first character of the name exactly as stored, with no case or
                // accent folding; Chinese uses the precomputed firstChat field instead.
                firstChat = String.valueOf(phoneCodeBean.list.get(i).name.charAt(0));
            } else {
                firstChat = phoneCodeBean.list.get(i).firstChat;
            }

            Log.i("dick", "首字母：：" + firstChat);
            if (!firstChat.equals(lastLetter)) {
                letterIndexes.put(firstChat, i);
                lastLetter = firstChat;
            }
        }

        //绑定字母列表和国家列表
        new LetterIndexBinder(countryList, letterIndexView, letterOverlayTxt, letterIndexes);
    }

    @Override
    public void initComponents(Context context) {
        // Uses the views bound in initView, so that must have run first.
        backButton.setOnClickListener(v -> onBackClick(v));     //标题栏返回按键响应
        countryList.setOnItemClickListener(this::onCountryItemClick);
        countryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Highlights the index letter of the topmost visible row: the first letter of the
                // English name, or the firstChat field in Chinese.
                String letter = LanguageManager.getInstance().isChinese()
                        ? phoneCodeBean.list.get(firstVisibleItem).firstChat
                        : phoneCodeBean.list.get(firstVisibleItem).name.substring(0, 1);
                letterIndexView.setSelected(letter);
            }
        });
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    /**
     * p is the tapped row position, used directly as the list index because rows were added in
     * list order.
     */
    private void onCountryItemClick(AdapterView<?> parent, View v, int p, long i) {
        String iso = phoneCodeBean.list.get(p).iso;      //eg.CN
        String code = "+" + phoneCodeBean.list.get(p).phoneCode;  //eg.+86
        Intent intent = new Intent();
        intent.putExtra("iso", iso);
        intent.putExtra("code", code);
        // The caller reads the extras "iso" and "code" from this result, and the dial code already
        // carries the leading plus.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public int getHeaderMode() {
        return MODE_BACK;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_code_select;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(@Nullable BasePresenter presenter) {
    }
}
