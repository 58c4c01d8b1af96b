/*
 * Shows a tooltip bubble beside or below an anchor view, with an arrow on the side facing it. The
 * constructor inflates popup_tip and configures a non-focusable, wrap-content window. showTip then
 * sets the message, reads the anchor's screen position, and picks one of three placements from the
 * anchor's horizontal centre. The bubble goes to the anchor's right near the left edge, to its
 * left near the right edge, and otherwise below it, with the centre arrow shifted by left padding.
 * contentWidth is measured in each placement before it is used.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 提示气泡
 */
public class TipPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView messageView;
    private View arrowCenter;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private int contentWidth;

    public TipPopup(Context context) {

        super(context);

        this.context = context;

        /* 初始化控件变量 */
        initView(context);
        /* 设置Popup */
        setupPopup();
    }

    private void initView(Context context) {

        contentView = View.inflate(context, R.layout.popup_tip, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_tip_message);
        arrowCenter = contentView.findViewById(R.id.center_view);
        arrowLeft = (ImageView) contentView.findViewById(R.id.iv_left_arrow);
        arrowRight = (ImageView) contentView.findViewById(R.id.iv_right_arrow);

        setContentView(contentView);
    }

    /**
     * Sets a wrap-content size, no focus so the window underneath keeps input, a transparent
     * background, and outside touches enabled.
     */
    private void setupPopup() {

        /* 设置Popup的宽度 */
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        /* 设置Popup的高度 */
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        /* 不获取焦点 */
        setFocusable(false);
        /* 去除背景 */
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        /* 设置外部可以触摸 */
        setOutsideTouchable(true);
    }

    /**
     * view is the anchor; when it is null, parent's position and size are used instead. parent is
     * always the window handed to showAtLocation.
     */
    public void showTip(View parent, String message, View view) {

        /* 设置文字信息 */
        messageView.setText(message);

        int[] location = new int[2];

        if (view != null) {

            view.getLocationOnScreen(location);
        } else {

            parent.getLocationOnScreen(location);
        }

        int width = view == null ? parent.getWidth() : view.getWidth();
        int height = view == null ? parent.getHeight() : view.getHeight();
        // Horizontal centre of the anchor on screen; for example, an anchor at x 100 that is 40
        // wide gives 120.
        int arrowX = location[0] + width / 2;
        // Within ui_30px of the left screen edge, the bubble goes to the anchor's right with the
        // left arrow. Within ui_30px of the right edge, it goes to the left with the right arrow.
        if (arrowX < context.getResources().getDimensionPixelSize(R.dimen.ui_30px)) {

            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.GONE);
            arrowCenter.setVisibility(View.GONE);

            // The bubble starts ui_25px to the right of the anchor's right edge, and its top sits
            // ui_90px above the anchor's vertical middle.
            int x = location[0] + width + context.getResources().getDimensionPixelSize(R.dimen.ui_25px);
            int y = location[1] + height / 2 -
                    context.getResources().getDimensionPixelSize(R.dimen.ui_90px);

            /* 计算文本框的宽度 */
            contentView.measure(0, 0);
            // measure(0, 0) passes UNSPECIFIED specs, so the bubble gets its natural size. In this
            // branch the width is not used for x.
            contentWidth = contentView.getMeasuredWidth();

            /* 显示在控件右侧 */
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        } else if (arrowX > CommonUtils.getScreenWidth()
                - context.getResources().getDimensionPixelSize(R.dimen.ui_30px)) {

            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.VISIBLE);
            arrowCenter.setVisibility(View.GONE);

            contentView.measure(0, 0);
            contentWidth = contentView.getMeasuredWidth();

            // x puts the bubble's right edge ui_25px left of the anchor, which is why the width is
            // measured first.
            int x = location[0] - context.getResources().getDimensionPixelSize(R.dimen.ui_25px) - contentWidth;
            int y = location[1] + height / 2 -
                    context.getResources().getDimensionPixelSize(R.dimen.ui_90px);
            /* 显示在控件左侧 */
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        } else {

            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            arrowCenter.setVisibility(View.VISIBLE);

            contentView.measure(0, 0);
            // Below the anchor, the bubble is centred on arrowX unless it would come within
            // ui_45px of either screen edge; in that case it is pinned at that margin. In every
            // case y is ui_25px below the anchor's bottom.
            contentWidth = contentView.getMeasuredWidth();

            // Left pinned: x = ui_45px and arrow padding = arrowX - ui_24px. Right pinned: x =
            // screenWidth - ui_45px - contentWidth and padding = arrowX - ui_36px - that x.
            // Centred: x = arrowX - contentWidth / 2 and padding = (contentWidth - ui_14px) / 2.
            if (arrowX < contentWidth / 2 + context.getResources().getDimensionPixelSize(R.dimen.ui_45px)) {

                /* 靠近左边缘时贴边显示 */
                showAtLocation(parent, Gravity.NO_GRAVITY, context.getResources().getDimensionPixelSize(R.dimen.ui_45px),
                        location[1] + height + context.getResources().getDimensionPixelSize(R.dimen.ui_25px));

                /* 计算中箭头的偏移量 */
                arrowCenter.setPadding(arrowX - context.getResources().getDimensionPixelSize(R.dimen.ui_24px), 0, 0, 0);
            } else if (arrowX > CommonUtils.getScreenWidth() - contentWidth / 2
                    - context.getResources().getDimensionPixelSize(R.dimen.ui_45px)) {

                /* 靠近右边缘时贴边显示 */
                showAtLocation(parent, Gravity.NO_GRAVITY, CommonUtils.getScreenWidth()
                                - context.getResources().getDimensionPixelSize(R.dimen.ui_45px) - contentWidth,
                        location[1] + height + context.getResources().getDimensionPixelSize(R.dimen.ui_25px));

                /* 计算中箭头的偏移量 */
                arrowCenter.setPadding(arrowX - context.getResources().getDimensionPixelSize(R.dimen.ui_36px) -
                        (CommonUtils.getScreenWidth() - contentWidth - context.getResources().getDimensionPixelSize(R.dimen.ui_45px)), 0, 0, 0);
            } else {

                /* 在中间时 */
                showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + width / 2 - contentWidth / 2,
                        location[1] + height + context.getResources().getDimensionPixelSize(R.dimen.ui_25px));

                /* 计算中箭头的偏移量 */
                arrowCenter.setPadding((contentWidth - context.getResources().getDimensionPixelSize(R.dimen.ui_14px)) / 2, 0, 0, 0);
            }
        }
    }
}
