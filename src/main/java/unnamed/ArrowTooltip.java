/*
 * A PopupWindow that shows a message bubble with one of four arrow images next to an anchor view.
 * showBelow picks a left, right or top arrow from where the anchor's horizontal centre sits on
 * screen. The showAbove variants always use the bottom arrow and place the bubble above the
 * anchor. Each show call sets the message, sets arrow visibility, measures the content and then
 * computes screen coordinates for showAtLocation. Where the bubble is clamped to a screen side,
 * the arrow's left padding is shifted so it still lines up with the anchor. The text field is read
 * only by showAboveDefault and showAboveWithOffset; the other show methods take their message as
 * an argument.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ArrowTooltip extends PopupWindow {
    /**
     * Kept so that dimension and string resources can be resolved on every show call, not only
     * during construction.
     */
    private Context context;
    private View contentView;
    private TextView messageView;
    private View bottomArrow;
    private View topArrow;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Overwritten by every show call right after measuring and read only within that same call, so
     * between calls it holds the width from the last show.
     */
    private int measuredWidth;
    /**
     * Stays null until setText or setTextResource runs; showBelow and the WithText variants never
     * read it.
     */
    private String text;

    public ArrowTooltip(Context context) {
        super(context);
        this.context = context;

        initContent(context);
        setupWindow();
    }

    private void initContent(Context context) {
        contentView = View.inflate(context, R.layout.layout_tooltip_message, null);
        messageView = contentView.findViewById(R.id.view_tooltip_message);
        topArrow = contentView.findViewById(R.id.image_top_arrow);
        leftArrow = contentView.findViewById(R.id.image_left_arrow);
        rightArrow = contentView.findViewById(R.id.image_right_arrow);
        bottomArrow = contentView.findViewById(R.id.image_bottom_arrow);

        setContentView(contentView);
    }

    private void setupWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves focus and the soft keyboard with the window underneath.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set, a touch outside the bubble dismisses it.
        setOutsideTouchable(true);
    }

    public void setText(String initialText) {
        text = initialText;
    }

    public void setTextResource(int textResource) {
        // Resolved at once through the stored context; an unknown id throws
        // Resources.NotFoundException.
        text = context.getString(textResource);
    }

    /**
     * Anchor centre x is xy[0] + width / 2 with integer division; for example, an anchor at x 500
     * with width 80 has centre 540. That centre decides which of the three placements below is
     * used.
     */
    public void showBelow(View clickedView, String message) {
        messageView.setText(message);
        int[] xy = new int[2];
        clickedView.getLocationOnScreen(xy);
        // Anchor centre lies within default_margin_80 of the left screen edge, so the bubble goes
        // to the anchor's right with a left-pointing arrow.
        if (xy[0] + clickedView.getWidth() / 2 < context.getResources().getDimensionPixelSize(R.dimen.default_margin_80)) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            // MeasureSpec 0 is UNSPECIFIED, so the content reports its natural width for the new
            // text and the arrow now visible; this has to come after both are set.
            contentView.measure(0, 0);
            measuredWidth = contentView.getMeasuredWidth();
            // x is default_margin_23 past the anchor's right edge; y is the anchor's vertical
            // centre raised by default_margin_40.
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    xy[0] + clickedView.getWidth() + context.getResources().getDimensionPixelSize(R.dimen.default_margin_23),
                    xy[1] + clickedView.getHeight() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_40));
        } else if (xy[0] + clickedView.getWidth() / 2 > CommonUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_80)) {
            // Anchor centre lies within default_margin_80 of the width CommonUtils.getScreenWidth
            // returns, so the bubble goes to the anchor's left.
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            contentView.measure(0, 0);
            measuredWidth = contentView.getMeasuredWidth();
            // The bubble's right edge ends default_margin_23 before the anchor's left edge, which
            // is why the measured width is subtracted.
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    xy[0]  - context.getResources().getDimensionPixelSize(R.dimen.default_margin_23) - measuredWidth,
                    xy[1] + clickedView.getHeight() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_40));
        } else {
            // Anchor centre is away from both side margins, so the bubble sits below the anchor
            // with a top arrow; three sub-cases clamp it horizontally.
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
            contentView.measure(0, 0);
            measuredWidth = contentView.getMeasuredWidth();
            // Centring on the anchor would bring the bubble's left edge closer than
            // default_margin_315 to the screen edge, so x is pinned to default_margin_315.
            if (xy[0] + clickedView.getWidth() / 2 < measuredWidth / 2 + context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)) {
                showAtLocation(clickedView, Gravity.NO_GRAVITY, context.getResources().getDimensionPixelSize(R.dimen.default_margin_315),
                        xy[1] + clickedView.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.default_margin_23));
                // With x pinned, the arrow is moved by padding to the anchor centre minus
                // default_margin_342.
                topArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_342), 0, 0, 0);
            } else if (xy[0] + clickedView.getWidth() / 2 > CommonUtils.getScreenWidth() - measuredWidth / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)) {
                // Centring would overrun the right margin, so the bubble's right edge is pinned
                // default_margin_315 from the screen width.
                showAtLocation(clickedView, Gravity.NO_GRAVITY,
                        CommonUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315) - measuredWidth,
                        xy[1] + clickedView.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.default_margin_23));
                // The padding is the anchor centre minus default_margin_180, made relative to the
                // pinned window's left edge (screen width minus default_margin_315 minus measured
                // width).
                topArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_180)
                                - (CommonUtils.getScreenWidth() - measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)), 0,
                        0, 0);
            } else {
                // Centred case: with anchor centre 540 and measured width 400, x = 540 - 200 =
                // 340.
                showAtLocation(clickedView, Gravity.NO_GRAVITY,
                        xy[0] + clickedView.getWidth() / 2 - measuredWidth / 2,
                        xy[1] + clickedView.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.default_margin_23));
                // Padding is half of what remains after subtracting default_margin_104 from the
                // measured width; it does not depend on the anchor position.
                topArrow.setPadding((measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_104)) / 2,
                        0, 0, 0);
            }
        }
    }

    /**
     * Passes the stored text, which is null if neither setter has been called.
     */
    public void showAboveDefault(View clickedView) {
        showAboveWithText(clickedView, text);
    }

    public void showAboveWithOffset(View clickedView, int offset) {
        showAboveWithTextOffset(clickedView, text, offset);
    }

    /**
     * Same three-way horizontal clamp as the below case, but with the bottom arrow visible. The
     * window's y is the anchor's top minus its height minus default_margin_239.
     */
    public void showAboveWithText(View clickedView, String message) {
        // Setup arrow visibility
        messageView.setText(message);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.VISIBLE);

        int[] xy = new int[2];
        clickedView.getLocationOnScreen(xy);

        // Measure the content view to get its dimensions
        contentView.measure(0, 0);
        measuredWidth = contentView.getMeasuredWidth();

        // First determine position
        if (xy[0] + clickedView.getWidth() / 2 < measuredWidth / 2 + context.getResources().getDimensionPixelSize(R.dimen.default_margin_239)) {
            // Check horizontal overflow
            showAtLocation(clickedView, Gravity.NO_GRAVITY, context.getResources().getDimensionPixelSize(R.dimen.default_margin_315),
                    xy[1] - clickedView.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_239));
            // The left-edge test above compares against default_margin_239, while x is pinned to
            // default_margin_315 and the arrow is offset by default_margin_342.
            bottomArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_342),
                    0, 0, 0);
        } else if (xy[0] + clickedView.getWidth() / 2 > CommonUtils.getScreenWidth() - measuredWidth / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)) {
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    CommonUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315) - measuredWidth,
                    xy[1] - clickedView.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_239));
            // Arrow offset is the anchor centre minus default_margin_180, relative to the pinned
            // left edge of the window.
            bottomArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_180)
                    - (CommonUtils.getScreenWidth() - measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)), 0,
                    0, 0);
        } else {
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    xy[0] + clickedView.getWidth() / 2 - measuredWidth / 2,
                    xy[1] - clickedView.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_239));
            // Centred case: the arrow padding is half of the measured width minus
            // default_margin_365.
            bottomArrow.setPadding((measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_365)) / 2,
                    0, 0, 0);
        }
    }

    /**
     * Identical to showAboveWithText except that the caller's offset, in pixels, replaces
     * default_margin_239 in each y coordinate.
     */
    public void showAboveWithTextOffset(View clickedView, String message, int offset) {
        // Setup arrow visibility
        messageView.setText(message);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.VISIBLE);

        int[] xy = new int[2];
        clickedView.getLocationOnScreen(xy);

        // Measure the content view to get its dimensions
        contentView.measure(0, 0);
        measuredWidth = contentView.getMeasuredWidth();

        // First determine position
        if (xy[0] + clickedView.getWidth() / 2 < measuredWidth / 2 + context.getResources().getDimensionPixelSize(R.dimen.default_margin_239)) {
            // Check horizontal overflow
            showAtLocation(clickedView, Gravity.NO_GRAVITY, context.getResources().getDimensionPixelSize(R.dimen.default_margin_315),
                    xy[1] - clickedView.getHeight() - offset);
            bottomArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_342),
                    0, 0, 0);
        } else if (xy[0] + clickedView.getWidth() / 2 > CommonUtils.getScreenWidth() - measuredWidth / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)) {
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    CommonUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315) - measuredWidth,
                    xy[1] - clickedView.getHeight() - offset);
            bottomArrow.setPadding(xy[0] + clickedView.getWidth() / 2 - context.getResources().getDimensionPixelSize(R.dimen.default_margin_180)
                            - (CommonUtils.getScreenWidth() - measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_315)), 0,
                    0, 0);
        } else {
            // With anchor top 1200, height 100 and offset 50, y = 1200 - 100 - 50 = 1050.
            showAtLocation(clickedView, Gravity.NO_GRAVITY,
                    xy[0] + clickedView.getWidth() / 2 - measuredWidth / 2,
                    xy[1] - clickedView.getHeight() - offset);
            bottomArrow.setPadding((measuredWidth - context.getResources().getDimensionPixelSize(R.dimen.default_margin_365)) / 2,
                    0, 0, 0);
        }
    }
}
