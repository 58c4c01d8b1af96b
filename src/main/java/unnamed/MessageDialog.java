/*
 * Shows a message from a string resource in a dialog that a touch outside never closes, while back
 * either finishes the host activity or only closes the dialog.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MessageDialog extends AlertDialog {
    private Activity activity;
    private boolean finishOnBack = true;
    private TextView messageView;

    public MessageDialog(Context context) {
        super(context, R.style.app_dialog);
        // The context must be an Activity, since back handling finishes it.
        activity = (Activity) context;
    }

    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_message);
        setCanceledOnTouchOutside(false);

        // Bound only in onCreate, so setMessage works only once the dialog has been created, for
        // example by show().
        messageView = (TextView) findViewById(R.id.text_view_message);


    }

    public void setMessage(int resId) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(activity.getString(resId));
    }

    @Override
    public void onBackPressed() {
        // Defaults to true, so back closes the whole activity unless setFinishOnBack(false) was
        // called.
        if (finishOnBack) {
            activity.finish();
        }
        else {
            dismiss();
        }
    }
}
