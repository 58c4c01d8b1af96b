/*
 * Runs a picture-code check in a popup. loadSecurityImage fetches an image for a username and
 * action, and the handler shows it on the page's thread, bringing the popup up if it is hidden.
 * Typing enables submit once the trimmed code is non-empty, and submitting by button or the Done
 * key sends the username, code and action. A true status dismisses, and three server codes dismiss
 * after a toast. Any other outcome clears the input and fetches a new image.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageCodePage extends BasePopupWindow implements TextWatcher, TextView.OnEditorActionListener {
    private ImageView captchaImage;
    private EditText codeInput;
    private ButtonOne submitButton;
    private View rootView;
    private String username;
    private String action;
    private String imageCode;
    /**
     * Holds this page so the anonymous Handler below can reach it; inside that class, this would
     * be the Handler.
     */
    private ImageCodePage self = this;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the page. Network callbacks post here so the image view and toasts are touched on that
     * thread. what 0 carries image bytes, and what 1 carries an error text.
     */
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    byte[] bytes = (byte[]) msg.obj;
                    CommonUtils.loadImageBytes(bytes, captchaImage, 2131624096);
                    // A hidden popup is shown 100 ms later through the app-wide handler, so the
                    // first successful image load is what brings it up. Later reloads while it is
                    // showing only swap the image.
                    if (!self.isShowing()) {
                        InitApp.handler.postDelayed(() -> reshow(), 100);
                        KeyboardHelper.focusAndToggleKeyboard(activity, codeInput);
                    }
                    break;
                case 1:
                    ToastUtil.showToast(activity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private void reshow() {
            self.show();
        }
    };

    public ImageCodePage(Activity context) {
        super(context);
        setAdjustResize(true);
        initViews();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493252, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_layout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        codeInput = (EditText) findView(R.id.popup_image_input);
        codeInput.addTextChangedListener(this);
        codeInput.setOnEditorActionListener(this);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        captchaImage = (ImageView) findView(R.id.image);
        // Tapping the image goes through reloadImage, which requests a fresh captcha for the
        // same username and action.
        captchaImage.setOnClickListener(this::onImageClick);

        submitButton = (ButtonOne) findView(R.id.popup_btn_confirm);
        submitButton.setOnCpassClickListener(this::onSubmitClick);
    }

    private void onImageClick(View v) {
        reloadImage();
    }

    private void onSubmitClick(View v) {
        submitImageCode();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Kept trimmed, so a code of only spaces leaves the button disabled and also blocks the
        // Done key.
        imageCode = codeInput.getText().toString().trim();
        submitButton.setEnabled(!TextUtils.isEmpty(imageCode));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true to consume Done only when a code is present. Otherwise it returns false and
        // leaves the key to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(imageCode)) {
            submitImageCode();
            return true;
        }
        return false;
    }

    /**
     * Needs a prior loadSecurityImage call; before that, username and action are still null.
     */
    public void reloadImage() {
        loadSecurityImage(username, action);
    }

    /**
     * Stores username and action for later refreshes and for submitImageCode. The 159 by 60 size is
     * sent as request parameters.
     */
    public void loadSecurityImage(final String username, final String action) {
        this.username = username;
        this.action = action;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("width", "159");
        map.put("height", "60");
        // Both outcomes are passed to handler as messages instead of touching views from the
        // callback.
        NetworkClient.getSecurityImageCode(activity, ApiEndpoints.imageCodeUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                message.obj = activity.getString(R.string.network_error);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                message.what = 0;
                // The whole body is read as bytes here, on the callback's thread, before being
                // handed over.
                message.obj = response.body().bytes();
                handler.sendMessage(message);
            }
        });
    }

    private void submitImageCode() {
        NetworkClient.execute(activity, ApiEndpoints.verifyBehaviorImageCodeUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            // The params are built from the fields when the callback asks for them, so they carry
            // the code typed at that point.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("imageCode", imageCode);
                map.put("action", action);
                return map;
            }

            @Override
            public void handleSuccess(com.lzy.okgo.model.Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                // status is a string compared with "true"; bean, status and code must be non-null
                // here.
                if (bean.status.equals("true")) {
                    dismiss();
                } else {
                    ToastUtil.showToast(activity, bean.msg);
                    if (bean.code.equals("warn.image.code.login.over.continuous.err.count") || bean.code.equals("warn.image.code.login.over.total.error.count")
                            || bean.code.equals("warn.user.suspect.banned")) {
                        dismiss();
                        return;
                    }
                    // Clearing the input runs afterTextChanged, which empties imageCode and
                    // disables submit until a new code is typed.
                    codeInput.setText("");
                    reloadImage();
                }
            }

            @Override
            public void handleError(com.lzy.okgo.model.Response<ResponseBean<Object>> response, String msg) {
                // A request error is handled like a wrong code: the input is cleared and a new
                // image fetched before the toast.
                codeInput.setText("");
                reloadImage();
                ToastUtil.showToast(activity, msg);

            }
        });
    }
}
