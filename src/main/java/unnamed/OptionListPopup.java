/*
 * Shows a list of text options as buttons, one per string, plus a cancel button. Each option
 * button carries its list index as a tag, and onClick turns a tap into that index. Cancel
 * dismisses the popup, and an option tap goes to the click listener. If an action listener is set,
 * the popup also dismisses: index 0 calls onSubmit with the pending id, text and type, and index 1
 * calls onSelect. refresh stores those pending values and rebuilds the buttons.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 选项列表弹层
 */
public class OptionListPopup extends BasePopupWindow implements View.OnClickListener {
    private Button cancelButton;
    private View rootView;
    private OnOptionClickListener clickListener;
    private OnOptionActionListener actionListener;
    private LinearLayout optionContainer;
    /**
     * Set only by refresh. Before any refresh they hold 0, null and 0, and those are the values
     * onSubmit and onSelect would receive.
     */
    private int pendingId;
    private String pendingText;
    private int pendingType;

    /**
     * initViews must run first: it looks up optionContainer and cancelButton, which addOptions
     * and bindListeners use. options must not be null.
     */
    public OptionListPopup(Activity context, List<String> options) {
        super(context);
        initViews();
        addOptions(options);
        bindListeners();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131492942, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(2131298342);
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(2131296808);
    }

    private void initViews() {
        optionContainer = (LinearLayout) findView(2131297773);
        cancelButton = (Button) findView(2131296773);
    }

    private void addOptions(List<String> options) {
        // The size is read once. The list must not be modified while buttons are being built.
        for (int i = 0, count = options.size(); i < count; i++) {
            String option = options.get(i);
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(activity).inflate(2131493268, null);
            Button button = (Button) layout.findViewById(2131296778);
            button.setText(option);
            // The index is boxed as an Integer tag and unboxed again in onClick.
            button.setTag(i);
            button.setOnClickListener(this);
            optionContainer.addView(layout);
        }
    }

    public void refresh(List<String> options, int audioId, String title, int type) {
        this.pendingId = audioId;
        this.pendingText = title;
        // Type 0 maps to 1 and type 1 maps to 0. Any other type leaves the earlier pendingType in
        // place.
        if (type == 0) {
            this.pendingType = 1;
        } else if (type == 1) {
            this.pendingType = 0;
        }
        // Old buttons are removed first, so the new tags restart at 0 and do not mix with stale
        // indices.
        optionContainer.removeAllViews();
        for (int i = 0, count = options.size(); i < count; i++) {
            String option = options.get(i);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(2131493268, null);
            Button button = (Button) layout.findViewById(2131296778);
            button.setText(option);
            button.setTag(i);
            button.setOnClickListener(this);
            optionContainer.addView(layout);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel is matched by id before the tag check because its button carries no tag.
        if (view.getId() == 2131296773) {
            dismiss();
        } else if (view.getTag() != null) {
            int tag = (int) view.getTag();
            if (clickListener != null) {
                clickListener.onClick(tag);
            }
            if (actionListener != null) {
                // The popup is dismissed before the callback. Indices 2 and above reach only the
                // click listener.
                dismiss();
                if (tag == 0) {
                    actionListener.onSubmit(pendingId, pendingText, pendingType);
                } else if (tag == 1) {
                    actionListener.onSelect(pendingText);
                }
            }
        }

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
    }

    public OptionListPopup setOnOptionClickListener(OnOptionClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OptionListPopup setOnOptionActionListener(OnOptionActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public interface OnOptionClickListener {
        void onClick(int tag);
    }

    public interface OnOptionActionListener {
        public void onSubmit(int id, String title, int type);

        public void onSelect(String title);
    }
}
