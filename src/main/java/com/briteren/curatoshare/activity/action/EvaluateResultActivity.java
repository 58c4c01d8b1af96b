/*
 * Screen shown after an evaluation is submitted: it hosts EvaluateResultFragment and reads the
 * hasRewards flag. On Back it posts "evaluate_success" through the fragment instead of using the
 * default back behaviour.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.EvaluateResultFragment;

/**
 * @DESC: 评价结果
 */
public class EvaluateResultActivity extends BaseActivity {

    private EvaluateResultFragment evaluateResultFragment;

    private Bundle arguments;
    private boolean hasRewards = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        evaluateResultFragment = new EvaluateResultFragment();
        addFragment(evaluateResultFragment);
    }

    @Override
    public void initComponents(Context mContext) {
        this.arguments = getIntent().getExtras();
        if (arguments != null) {
            // Stays false when there are no extras or the key is missing.
            hasRewards = arguments.getBoolean("hasRewards", false);
        }

    }

    public boolean getHasRewards() {
        return hasRewards;
    }

    @Override
    public void onBackPressed() {
      // super is not called, so what happens after Back, closing included, is up to
      // postEvaluateResult.
      evaluateResultFragment.postEvaluateResult("evaluate_success");
    }
}
