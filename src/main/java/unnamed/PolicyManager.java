/*
 * Singleton that keeps a policy-display state in shared preferences under one int key: 0 means
 * show, 1 means already shown and -1 means reset.
 */
package unnamed;

import com.briteren.curatoshare.InitApp;

public class PolicyManager {
    public static PolicyManager instance;

    public static PolicyManager getInstance(){
        if (instance == null) {
            instance = new PolicyManager();
        }
        return instance;
    }

    public boolean shouldShowPolicy() {
        return SharedPrefsHelper.getInt(InitApp.appContext, "show_policy_int", 0) == 0;
    }

    public void markPolicyShown() {
        SharedPrefsHelper.putInt(InitApp.appContext, "show_policy_int", 1);
    }

    public void resetPolicy() {
        SharedPrefsHelper.putInt(InitApp.appContext, "show_policy_int", -1);
    }

    /**
     * The default here is -1, so a key that was never written counts as reset, while
     * shouldShowPolicy also returns true for that same absent key.
     */
    public boolean isPolicyReset() {
        return SharedPrefsHelper.getInt(InitApp.appContext, "show_policy_int", -1) == -1;
    }
}
