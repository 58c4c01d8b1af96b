/*
 * Shows the current identity's profile and edits it, choosing which rows and actions appear by
 * whether UserPrefs reports a personal identity. Clicks open input, picker, account and date
 * screens. Their results reach submitUserInfo or updateEnterpriseName, which show a loading dialog
 * before calling the presenter. Presenter callbacks dismiss that dialog, and onProfileUpdated
 * chains into refreshProfile, whose reply showProfile stores and rebinds. The selected birthday
 * fields are kept in step among the stored timestamp, the date picker and updateGender, which
 * resends the birthday with each gender change.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.InputActivity;
import com.briteren.curatoshare.activity.login.GetProfessionActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.activity.login.SocialActivity;
import com.briteren.curatoshare.activity.login.UserAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.dialog.DatePickerDialog;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.CpassToolBar;
import com.briteren.curatoshare.widget.view.imagepicker.ui.ImageGridActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.FileUtils;
import unnamed.IdentityManager;
import unnamed.ImageItem;
import unnamed.ImagePicker;
import unnamed.ImagePickerHelper;
import unnamed.LanguageDialog;
import unnamed.PolicyManager;
import unnamed.ProfileContract;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserInfoPresenter;
import unnamed.UserPrefs;

/**
 * Shows and edits the profile of the current identity. A personal identity gets avatar, nickname
 * and profession editing; an enterprise identity shows company rows and renames through
 * updateField. Every successful edit ends in a reload that rebinds from UserPrefs.
 */
public class UserInfoFragment extends BaseFragment<ProfileContract.Presenter> implements View.OnClickListener, ProfileContract.View2 {

    /**
     * Its right icon, for switching identity, is added only when UserPrefs reports more than one
     * identity.
     */
    private CpassToolBar toolBar3;
    /**
     * Guide tip for the identity icon; the first real tap on that icon hides it and clears guide 2
     * in UserPrefs.
     */
    private View identityTipView;
    private View profileCard;
    private ImageView avatarEditIcon;
    private ImageView clearBirthdayIcon;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView accountText;
    private TextView enterpriseNameText;
    private TextView enterpriseCodeText;
    private TextView signatureText;
    private TextView genderText;
    private TextView emailText;
    private TextView phoneText;
    private TextView birthdayText;
    private TextView extraText;
    private TextView identityTypeText;
    private TextView createdDateText;
    private View enterpriseNameRow;
    private View enterpriseCodeRow;
    private View professionRow;
    private View genderRow;
    private View emailRow;
    private View phoneRow;
    private View birthdayRow;
    private View socialRow;

    /**
     * Crop picker rebuilt on each granted camera request; the flag passed depends on whether the
     * camera check passes.
     */
    private ImagePicker permissionHelper;
    /**
     * Built once in initComponents; each gender tap reuses it, preselected with the current gender
     * label.
     */
    private LanguageDialog genderPicker;
    /**
     * Replaced with a fresh Bundle on every click that opens another screen with extras.
     */
    private Bundle pendingArgs;

    /**
     * Birthday timestamp from the last bind, with 0 meaning none; updateGender formats it again so
     * a gender change sends the birthday along.
     */
    private long birthdayMillis;
    /**
     * Start date for the picker, with the month 1-based here and shifted by one to and from the
     * dialog's 0-based month; these defaults stay until a bind finds a stored birthday.
     */
    private int selectedYear = 2018;
    private int selectedMonth = 1;
    private int selectedDay = 1;

    private final int individualType = 0;
    private final int enterpriseType = 1;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_user_info;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        setStatusPadding(R.id.include_user_header);
        toolBar3 = view.findViewById(R.id.toolBar3);
        identityTipView = view.findViewById(R.id.llayout_identity_tips);
        profileCard = view.findViewById(R.id.llayout_identity_content);
        avatarEditIcon = view.findViewById(R.id.img_edit_avatar);
        clearBirthdayIcon = view.findViewById(R.id.img_clear_bir);
        avatarImage = view.findViewById(R.id.img_user_avatar);
        nameText = view.findViewById(R.id.tv_name);
        accountText = view.findViewById(R.id.tv_account);
        enterpriseNameText = view.findViewById(R.id.tv_company_name);
        enterpriseCodeText = view.findViewById(R.id.tv_company_code);
        signatureText = view.findViewById(R.id.tv_signature);
        genderText = view.findViewById(R.id.tv_gender);
        emailText = view.findViewById(R.id.tv_email);
        phoneText = view.findViewById(R.id.tv_phone);
        birthdayText = view.findViewById(R.id.tv_birthday);
        extraText = view.findViewById(R.id.tv_extra);
        identityTypeText = view.findViewById(R.id.tv_identity_type);
        createdDateText = view.findViewById(R.id.tv_created_date);
        enterpriseNameRow = view.findViewById(R.id.llayout_company_name);
        enterpriseCodeRow = view.findViewById(R.id.llayout_company_code);
        professionRow = view.findViewById(R.id.llayout_profession);
        genderRow = view.findViewById(R.id.llayout_gender);
        emailRow = view.findViewById(R.id.llayout_email);
        phoneRow = view.findViewById(R.id.llayout_mobile);
        birthdayRow = view.findViewById(R.id.llayout_birthday);
        socialRow = view.findViewById(R.id.llayout_social);
    }

    @Override
    public void initComponents(Context context) {
        toolBar3.hideExtraView();
        // Back finishes the whole host activity instead of popping the fragment.
        toolBar3.setLeftIcon(R.drawable.gutter_back_c, this::onBackClick);
        avatarEditIcon.setOnClickListener(this);
        genderPicker = new LanguageDialog(context);
        nameText.setOnClickListener(this);
        professionRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        socialRow.setOnClickListener(this);
        clearBirthdayIcon.setOnClickListener(this);
        // The watcher is attached before bindUserInfo runs, so the first setText on the birthday
        // already sets the clear icon's state.
        birthdayText.addTextChangedListener(birthdayWatcher);

        bindUserInfo();
        // The tip shows only when there are several identities and UserPrefs answers true for
        // guide 2; with a single identity there is neither switch icon nor tip.
        if (UserPrefs.getInstance().getIdentityCount() > 1) {
            toolBar3.setRightIcon(R.drawable.user_icon_identity, this::onIdentityClick);
            if (UserPrefs.getInstance().isGuideShown(2)) {
                identityTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads birthdayText itself rather than the callback arguments, so text that StringUtil counts
     * as blank hides the clear icon and anything else shows it.
     */
    private TextWatcher birthdayWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            if (StringUtil.isBlankString(birthdayText.getText().toString())) {
                clearBirthdayIcon.setVisibility(View.GONE);
            } else {
                clearBirthdayIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void onBackClick(View view) {
        activity.finish();
    }

    private void onIdentityClick(View view) {
        // A quick repeat tap on the same view is dropped before the guide tip or the navigation is
        // touched.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (identityTipView.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().clearGuide(2);
            identityTipView.setVisibility(View.GONE);
        }
        openIdentitySelect();
    }

    @Override
    public void onClick(View view) {
        // Every click passes through ClickGuard first, so a rapid second tap on the same view does
        // nothing.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_edit_avatar:
                // When PolicyManager reports a reset policy, avatar editing stops at a login
                // toast. Otherwise camera permission is requested and the flow continues in
                // onPermissionGranted under request code 998.
                if (PolicyManager.getInstance().isPolicyReset()) {
                    ToastUtil.showToast(InitApp.appContext, R.string.need_login_first);
                    return;
                }
                requestPermission(Manifest.permission.CAMERA, 998);
                break;
            case R.id.tv_name:
                // Request code 1 brings the InputActivity result back to onActivityResult. The
                // editor is capped at 20 characters and prefilled with the nick for a personal
                // identity or the identity model name otherwise.
                pendingArgs = new Bundle();
                pendingArgs.clear();
                pendingArgs.putString("title", getString(R.string.nick_name));
                pendingArgs.putInt("type", 0);
                pendingArgs.putInt("max", 20);
                if (UserPrefs.getInstance().isPersonal()) {
                    pendingArgs.putString("default", UserPrefs.getInstance().getNick());
                } else {
                    pendingArgs.putString("default", UserPrefs.getInstance().getIdentity().model.name);
                }
                openActivityForResult(InputActivity.class, pendingArgs, 1);
                break;
            case R.id.llayout_gender:
                // The current label preselects the choice, and the pick goes straight to
                // updateGender through onGenderSelected.
                genderPicker.showChoiceDialog(genderText.getText().toString(), this::onGenderSelected);
                break;
            case R.id.llayout_birthday:
                // The dialog takes a 0-based month, so selectedMonth is passed minus one; for
                // example, a stored March, 3, opens the picker at 2.
                new DatePickerDialog(activity)
                        .setBeginDay(-1)
                        .setHasMaxDate(false)
                        .setOnDateSelectListener(selectedYear, selectedMonth - 1, selectedDay, this::setBirthday)
                        .show();
                break;
            case R.id.llayout_mobile:
                // With no phone bound, SetAccountActivity opens in mode 0 to bind one; otherwise
                // UserAccountActivity shows it as type 1. The email row mirrors this with mode 1
                // and type 2.
                if (TextUtils.isEmpty(UserPrefs.getInstance().getPhone())) {
                    pendingArgs = new Bundle();
                    pendingArgs.clear();
                    pendingArgs.putInt("mode", 0);
                    openActivityWithExtras(SetAccountActivity.class, pendingArgs);
                } else {
                    pendingArgs = new Bundle();
                    pendingArgs.clear();
                    pendingArgs.putInt("type", 1);
                    openActivityWithExtras(UserAccountActivity.class, pendingArgs);
                }
                break;
            case R.id.llayout_social:
                openActivity(SocialActivity.class);
                break;
            case R.id.img_clear_bir:
                // The label clears at once, and an empty string, not the "-1" placeholder, goes to
                // the server as the birthday.
                birthdayText.setText("");
                updateBirthday("");
                break;
            case R.id.llayout_email:
                if (TextUtils.isEmpty(UserPrefs.getInstance().getEmail())) {
                    pendingArgs = new Bundle();
                    pendingArgs.clear();
                    pendingArgs.putInt("mode", 1);
                    openActivityWithExtras(SetAccountActivity.class, pendingArgs);
                } else {
                    pendingArgs = new Bundle();
                    pendingArgs.clear();
                    pendingArgs.putInt("type", 2);
                    openActivityWithExtras(UserAccountActivity.class, pendingArgs);
                }
                break;
            case R.id.llayout_profession:
                // GetProfessionActivity opens with from=1 and the current tag name as its default
                // choice.
                pendingArgs = new Bundle();
                pendingArgs.clear();
                pendingArgs.putInt("from", 1);
                pendingArgs.putString("default", UserPrefs.getInstance().getTagName());
                openActivityWithExtras(GetProfessionActivity.class, pendingArgs);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the dialog's month back to 1-based before saving and formatting. For example, year
     * 1990, month 0, day 5 stores selectedMonth 1 and sends "1990-" plus the padded 1 and 5,
     * separated by hyphens.
     */
    private void setBirthday(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month + 1;
        selectedDay = day;
        updateBirthday(selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth)
                + "-" + DateUtils.padTwoDigits(selectedDay));
    }

    private void openIdentitySelect() {
        // Opens identity selection with from=210 and a slide-up transition over a still current
        // screen.
        Bundle bundle = new Bundle();
        bundle.putInt("from", 210);
        openActivityWithExtras(IdentitySelectActivity.class, bundle);
        activity.overridePendingTransition(R.anim.anim_go_bottom, R.anim.anim_stay);
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code 998 is handled; other grants do nothing here.
        if (requestCode == 998) {
            permissionHelper = ImagePickerHelper.createCropPicker(false);
            // When ensureCameraAvailable returns false, the method stops here, and the grid opens
            // only if the lambda it was given gets invoked. The picker then keeps the false flag.
            if (!UIUtils.ensureCameraAvailable(activity, (dialog, which) -> {
                startActivityForResult(new Intent(activity, ImageGridActivity.class), 0);
            })) {
                return;
            }
            // With the camera available, the picker is rebuilt with true and the grid opens at
            // once; either path reports to onActivityResult under request code 0.
            permissionHelper = ImagePickerHelper.createCropPicker(true);
            startActivityForResult(new Intent(activity, ImageGridActivity.class), 0);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denied camera request shows the permission tip; other denials pass silently.
        if (requestCode == 998) {
            ToastUtil.showToast(activity, R.string.need_permission_camera_tip);
        }
    }

    /**
     * Fills every field from UserPrefs; it runs again after each successful update and on
     * "identity_success".
     */
    @SuppressLint("SetTextI18n")
    private void bindUserInfo() {
        String iconUrl = UserPrefs.getInstance().getIcon();
        String name = UserPrefs.getInstance().getName();
        String nick = UserPrefs.getInstance().getNick();
        String tagName = UserPrefs.getInstance().getTagName();
        long createTime = UserPrefs.getInstance().getCreate();
        // In the personal branch, avatar, nick and tag come from UserPrefs. An empty nick falls
        // back to a default label, and the signature line hides when the tag is empty.
        if (UserPrefs.getInstance().isPersonal()) {
            profileCard.setBackgroundResource(R.drawable.bg_individual);
            CommonUtils.loadImageWithDefaultError(iconUrl, avatarImage);
            avatarEditIcon.setVisibility(View.VISIBLE);
            nameText.setText(TextUtils.isEmpty(nick) ? getString(R.string.identity_one) : nick);
            accountText.setText(getString(R.string.user_account_tip) + name);
            enterpriseNameRow.setVisibility(View.GONE);
            enterpriseCodeRow.setVisibility(View.GONE);
            professionRow.setVisibility(View.VISIBLE);
            signatureText.setVisibility(TextUtils.isEmpty(tagName) ? View.GONE : View.VISIBLE);
            signatureText.setText(tagName);
            identityTypeText.setText(R.string.identity_one_state);
            // Dates always format in the Asia/Shanghai zone, whatever the device zone is.
            createdDateText.setText(DateUtils.formatTimestamp(createTime, "yyyy-MM-dd", "Asia/Shanghai"));
        } else {
            // This branch needs getIdentity and its includes.Enterprise to be present, since their
            // fields are read without checks.
            IdentityBean identityBean = UserPrefs.getInstance().getIdentity();
            profileCard.setBackgroundResource(R.drawable.bg_business_right);
            CommonUtils.loadImageWithDefaultError(identityBean.includes.Enterprise.logoImgUrl, avatarImage);
            avatarEditIcon.setVisibility(View.GONE);
            nameText.setText(identityBean.model.name);
            accountText.setText(getString(R.string.enterprise_account_tip) + identityBean.model.enterpriseCustomerCode);
            enterpriseNameRow.setVisibility(View.VISIBLE);
            enterpriseNameText.setText(identityBean.includes.Enterprise.name);
            enterpriseCodeRow.setVisibility(View.VISIBLE);
            enterpriseCodeText.setText(identityBean.includes.Enterprise.code);
            professionRow.setVisibility(View.GONE);
            identityTypeText.setText(R.string.enterprise_one_state);
            createdDateText.setText(DateUtils.formatTimestamp(identityBean.model.created, "yyyy-MM-dd", "Asia/Shanghai"));
        }

        int userSex = UserPrefs.getInstance().getSex();
        String userEmail = UserPrefs.getInstance().getEmail();
        String userPhone = UserPrefs.getInstance().getPhone();
        birthdayMillis = UserPrefs.getInstance().getBirthday();
        // "-1" stands for no birthday. A stored 0 leaves the picker fields as they were, so the
        // picker opens at the last chosen or default date.
        String birthdayString = "-1";
        if (birthdayMillis != 0) {
            birthdayString = DateUtils.formatTimestamp(birthdayMillis, "yyyy-MM-dd", "Asia/Shanghai");
            // Year, month and day are each read back with their own pattern; "M" and "d" give
            // unpadded numbers that parseInt accepts, and the month stays 1-based.
            selectedYear = Integer.parseInt(DateUtils.formatTimestamp(birthdayMillis, "yyyy", "Asia/Shanghai"));
            selectedMonth = Integer.parseInt(DateUtils.formatTimestamp(birthdayMillis, "M", "Asia/Shanghai"));
            selectedDay = Integer.parseInt(DateUtils.formatTimestamp(birthdayMillis, "d", "Asia/Shanghai"));
        }

        // Only sex 1 or 2 shows a label; any other value hides the text, with the empty-gender
        // string set behind it.
        genderText.setVisibility(userSex == 1 || userSex == 2 ? View.VISIBLE : View.GONE);
        genderText.setText(getString(
                userSex == 1 ? R.string.gender_male
                        : userSex == 2 ? R.string.gender_female
                        : R.string.gender_empty
        ));
        emailText.setVisibility(TextUtils.isEmpty(userEmail) ? View.GONE : View.VISIBLE);
        emailText.setText(userEmail);
        phoneText.setVisibility(TextUtils.isEmpty(userPhone) ? View.GONE : View.VISIBLE);
        phoneText.setText(userPhone);
        // Hides the label and empties it for the "-1" marker, which also hides the clear icon
        // through the watcher.
        birthdayText.setVisibility(birthdayString.equals("-1") ? View.GONE : View.VISIBLE);
        birthdayText.setText(birthdayString.equals("-1") ? "" : birthdayString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the image grid and request 1 the text input; other codes are ignored.
        switch (requestCode) {
            case 0:
                // The grid reports success with result code 1004, and only the first selected item
                // is used. It is compressed into the icon directory under its own file name, shown
                // locally at once, and then uploaded from that copy.
                if (resultCode == 1004 && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    ImageItem item = selectedImages.get(0);
                    File file = new File(item.path);
                    ImagePickerHelper.saveCompressedImage(item.path, FileUtils.getIconDirPath() + file.getName());
                    CommonUtils.loadImageWithDefaultError(FileUtils.getIconDirPath() + file.getName(), avatarImage);
                    uploadAvatar(new File(FileUtils.getIconDirPath() + file.getName()));
                }
                break;
            case 1:
                // The edited text comes back under "info". The identity type at return time picks
                // between the nickname update and the enterprise rename.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle mBundle = data.getExtras();
                    if (null != mBundle) {
                        String result = mBundle.getString("info");
                        if (UserPrefs.getInstance().isPersonal()) {
                            updateNickname(result);
                        } else {
                            updateEnterpriseName(result);
                        }
                    }
                }
                break;
        }
    }

    private void onGenderSelected(int gender) {
        updateGender(gender);
    }

    public void refreshProfile() {
        // Its reply reaches showProfile or showProfileError, and each of those dismisses the
        // loading dialog.
        presenter.loadProfile(getActivity());
    }

    public void uploadAvatar(File filePath) {
        // Each single-field wrapper fills the fields it leaves alone with an empty name, sex -1
        // and "-1" strings, and sends one real value.
        submitUserInfo(filePath, "", -1, "-1", "-1");
    }

    public void updateNickname(String s) {
        submitUserInfo(null, s, -1, "-1", "-1");
    }

    public void updateEnterpriseName(String paramString) {
        showLoadingDialog();
        // Enterprise renames go by the identity's model id instead of the profile update used for
        // personal nicknames.
        presenter.updateNickName(getActivity(),
                UserPrefs.getInstance().getIdentity().model.id, paramString);
    }

    public void updateGender(int i) {
        String birthdayString = "-1";
        // With no stored birthday, the "-1" placeholder goes instead, as in the other wrappers.
        if (birthdayMillis != 0) {
            birthdayString = DateUtils.formatTimestamp(birthdayMillis, "yyyy-MM-dd", "Asia/Shanghai");
        }
        submitUserInfo(null, "", i, birthdayString, "-1");
    }

    public void updateBirthday(String paramString) {
        submitUserInfo(null, "", -1, paramString, "-1");
    }

    public void submitUserInfo(File photo, String name, int sex, String birthday, String signature) {
        // The loading dialog shown here is dismissed by the presenter callbacks, except
        // onProfileUpdated, which leaves it to the reload that follows.
        showLoadingDialog();
        presenter.updateProfile(getActivity(), photo, name, sex, birthday, signature);
    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        // Only a null argument installs a UserInfoPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new UserInfoPresenter(this);
        }
    }

    @Override
    public void showProfile(UserInfoBean bean) {
        dismissLoadingDialog();
        // The dialog is dismissed before the isAdded check, so a detached fragment does not leave
        // it showing.
        if (!isAdded()) {
            return;
        }
        // Save before binding, because bindUserInfo reads only from UserPrefs. RESULT_OK lets
        // the host activity report the change to its caller.
        UserPrefs.getInstance().saveUserInfo(bean);
        bindUserInfo();
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void showProfileError(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, errorMsg);
    }

    @Override
    public void onProfileUpdated() {
        // It leaves the loading dialog open, since refreshProfile follows and its showProfile or
        // showProfileError dismisses it.
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, getString(R.string.nick_success));
        refreshProfile();
    }

    @Override
    public void showProfileUpdateError(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, errorMsg);
    }

    @Override
    public void onNickNameUpdated(String nickName) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // The new name updates IdentityManager and the title directly, with no reload and no
        // UserPrefs save.
        IdentityManager.getInstance().setCurrentName(nickName);
        nameText.setText(nickName);
    }

    @Override
    public void showNickNameUpdateError(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, errorMsg);
    }

    @Subscribe
    public void backToResult(String paramString) {
        // "update_userinfo_success" reloads from the server, while "identity_success" only rebinds
        // from what UserPrefs already holds. Other strings are ignored.
        if (paramString.equals("update_userinfo_success")) {
            refreshProfile();
        } else if (paramString.equals("identity_success")) {
            bindUserInfo();
        }
    }
}
