/*
 * A full-screen guide overlay that darkens everything except one rounded rectangle, places its
 * content below that rectangle, and dismisses on any tap of the guide layout. The constructor
 * stores the rectangle and corner radius, then wires views. The mask bitmap is built after layout
 * by a posted call, because it needs the image view's real size. setGuideType then picks a step's
 * message and arrow offset.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class GuideHighlightPopup extends BasePopupWindow {

    private View rootView;
    private ImageView blurImage, arrowImage;
    private View contentContainer;
    private TextView messageView;
    /**
     * In the same coordinates as the blur image view. Its bottom edge is also used as the
     * container's top padding.
     */
    private RectF highlightRect;
    private int cornerRadius = 0;

    public GuideHighlightPopup(Activity activity, RectF rect, int radius) {
        super(activity);
        highlightRect = rect;
        cornerRadius = radius;
        initViews();
    }

    @Override
    protected View createDismissView() {
        return null;
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.window_guide_highlight, null);
        return rootView;
    }

    @Override
    protected Animation createEnterAnimation() {
        return null;
    }

    @Override
    public View getAnimTargetView() {
        return null;
    }

    private void onContentClick(View view) {
        dismiss();
    }

    private void initViews() {
        // Runs right after super(activity), so createContentView must already have set rootView during
        // the superclass constructor.
        rootView.findViewById(R.id.guide_layout).setOnClickListener(this::onContentClick);

        blurImage = rootView.findViewById(R.id.blur_image);
        // Posted so that it runs after layout; Bitmap.createBitmap throws for a zero width or
        // height, which the view has before it is measured.
        blurImage.post(this::applyMask);

        contentContainer = rootView.findViewById(R.id.container);

        // The float bottom edge is truncated to int, so the message content starts just under the
        // highlighted area.
        contentContainer.setPadding(0, (int) highlightRect.bottom, 0, 0);

        arrowImage = rootView.findViewById(R.id.arrow_image);

        messageView = rootView.findViewById(R.id.content);
    }

    private void applyMask() {
        blurImage.setImageBitmap(createMaskBitmap(blurImage));
    }

    /**
     * Returns this for chaining. For example, with a screen width of 1080 and an arrow size of 60,
     * steps 0 and 1 pad the arrow by 1020 * 2 / 3 = 680, and step 2 pads it by 1020 / 2 = 510. Any
     * other step leaves the views unchanged.
     */
    public GuideHighlightPopup setGuideType(int step) {
        switch (step) {
            case 0:
                arrowImage.setPadding((CommonUtils.getScreenWidth() - rootView.getResources().getDimensionPixelSize(R.dimen.guide_arrow_size)) * 2 / 3, 0, 0, 0);
                messageView.setText(R.string.tutorial_step_1_message);
                break;

            case 1:
                arrowImage.setPadding((CommonUtils.getScreenWidth() - rootView.getResources().getDimensionPixelSize(R.dimen.guide_arrow_size)) * 2 / 3, 0, 0, 0);
                messageView.setText(R.string.tutorial_step_2_message);
                break;

            case 2:
                arrowImage.setPadding((CommonUtils.getScreenWidth() - rootView.getResources().getDimensionPixelSize(R.dimen.guide_arrow_size)) / 2, 0, 0, 0);
                messageView.setText(R.string.tutorial_step_3_message);
                break;
        }
        return this;
    }

    //创建蒙板MaskBitmap
    private Bitmap createMaskBitmap(ImageView imageView) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0xCC000000);
        paint.setStyle(Paint.Style.FILL);
        //绘图的混合模式(关键代码)
        PorterDuffXfermode PorterDuffXfermodeclear = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        PorterDuffXfermode PorterDuffXfermodeover = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        // Same size as the image view, so the highlight rectangle maps one-to-one onto view
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = bitmap.getWidth();
        rectF.bottom = bitmap.getHeight();
        // Drawing in a separate layer keeps the clearing step below confined to this bitmap's own
        // pixels.
        int layer = canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        //绘制半透明遮罩
        paint.setXfermode(PorterDuffXfermodeover);
        canvas.drawRect(rectF, paint);
        //绘制透明区域
        paint.setColor(0xFFFFFF);
        paint.setXfermode(PorterDuffXfermodeclear);

        canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, paint);
        canvas.restoreToCount(layer);
        return bitmap;
    }
}
