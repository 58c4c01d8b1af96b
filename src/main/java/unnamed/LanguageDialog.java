/*
 * Shows two single-choice dialogs and reports the pick through a callback, dismissing after any
 * tap. showChoiceDialog preselects the entry whose localized text equals sex and reports a 1-based
 * position. showLanguageDialog preselects the current language and reports a language tag only
 * when the choice changes.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LanguageDialog {

    private Context context;
    /**
     * Holds the last value passed to ChoiceCallback, shifted to 1-based.
     */
    private int selected;
    /**
     * Holds the last tag passed to LanguageCallback.
     */
    private String language;

    public LanguageDialog(Context context) {
        this.context = context;
    }

    public void showChoiceDialog(String sex, ChoiceCallback callback) {
        String maleText = context.getString(R.string.male);
        String femaleText = context.getString(R.string.female);
        String secrecyText = context.getString(R.string.secrecy);

        // Defaults to the third item whenever sex matches neither label, including when sex is
        // null.
        int choice = 2;
        if (maleText.equals(sex)) {
            choice = 0;
        } else if (femaleText.equals(sex)) {
            choice = 1;
        }

        String[] items = new String[]{maleText, femaleText, secrecyText};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setSingleChoiceItems(items, choice, (dialogInterface, i) -> {
            // Positions are shifted to 1..3, e.g. tapping female at index 1 reports 2.
            selected = i + 1;
            if (callback != null) {
                callback.choose(selected);
            }
            dialogInterface.dismiss();
        });
        builder.create().show();
    }

    public void showLanguageDialog(LanguageCallback callback) {
        int choice = LanguageManager.getInstance().isChinese() ? 0 : 1;
        String[] items = new String[]{context.getString(R.string.chinese), context.getString(R.string.english)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setSingleChoiceItems(items, choice, (dialogInterface, i) -> {
            // Tapping the language that is already selected dismisses without calling back.
            if (i != choice) {
                switch (i) {
                    case 0:
                        language = LanguageManager.chineseTag;
                        break;
                    case 1:
                        language = LanguageManager.englishTag;
                        break;
                }
                if (callback != null) {
                    callback.onLanguageChosen(language);
                }
            }
            dialogInterface.dismiss();
        });
        builder.create().show();
    }


    public interface ChoiceCallback {
        void choose(int selected);
    }

    public interface LanguageCallback {
        void onLanguageChosen(String language);
    }
}
