package com.geetest.onelogin.activity;

import android.app.Activity;

/**
 * Stand-in for the Geetest OneLogin SDK's authorisation page (served by no registry here): named
 * for instanceof checks only; the stand-in never opens it.
 */
public class OneLoginActivity extends Activity {
}
