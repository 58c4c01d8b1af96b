/*
 * Shows two language choices, marks the one that matches the current language as selected, and
 * switches the app language when the other one is tapped. A switch applies the new language tag,
 * shows a toast, syncs the language, updates push tags and then restarts at the welcome screen.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.welcome.WelcomeActivity;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.JPushTagManager;
import unnamed.LanguageManager;
import unnamed.ToastUtil;

public class SetLanguageFragment extends BaseFragment implements View.OnClickListener{

    private View primaryLanguageItem;

    private View secondaryLanguageItem;

    @Override
    public void initView(View rootView) {
        primaryLanguageItem = rootView.findViewById(R.id.set_primary_language);
        secondaryLanguageItem = rootView.findViewById(R.id.set_secondary_language);
    }

    @Override
    public void initComponents(Context context) {
        setBackTitleRightListener(R.string.set_language_title, -1, null);

        // The selected state marks the current language, and onClick checks it to ignore taps on
        // that choice.
        primaryLanguageItem.setSelected(LanguageManager.getInstance().isChinese());
        primaryLanguageItem.setOnClickListener(this);
        secondaryLanguageItem.setSelected(LanguageManager.getInstance().isEnglish());
        secondaryLanguageItem.setOnClickListener(this);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_set_language;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.set_primary_language:
            case R.id.set_secondary_language:
                // Tapping the language already in use does nothing.
                if (v.isSelected()) {
                    return;
                }

                // The primary item maps to the Chinese tag and the secondary item maps to the
                // English tag.
                String languageTag = v.getId() == R.id.set_primary_language ? LanguageManager.chineseTag : LanguageManager.englishTag;
                LanguageManager.getInstance().applyLanguage(activity, languageTag, true);
                ToastUtil.showToast(activity, getString(R.string.mine_language_same_success));

                LanguageManager.getInstance().syncLanguage();
                JPushTagManager.getInstance().setTags(activity);

                Intent intent = new Intent(activity, WelcomeActivity.class);
                // If a welcome activity is already in the task, the activities above it are closed
                // instead of being kept on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // no need implement
    }

}
