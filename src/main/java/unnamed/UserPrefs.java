/*
 * Reads and writes the signed-in user's session and profile as separate shared-preference keys
 * through SharedPrefsHelper, behind one lazily created instance. login flags the session and
 * stores the token, then bindAlias sets the push alias and copies the profile with saveUserInfo.
 * logout overwrites those keys with empty or zero values and removes the push alias and tags.
 * Contact and coupon keys carry the current user id as a suffix, so they read and write the right
 * user's data only after setId has stored that id.
 */
package unnamed;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preferences to store user profile information.
 */
public class UserPrefs {

  public static UserPrefs instance;

  public static UserPrefs getInstance() {
    if (instance == null) {
      instance = new UserPrefs();
    }
    return instance;
  }

  public void saveUserInfo(final UserInfoBean userInfo) {
    // Every field is written unconditionally, so the stored values always mirror the bean,
    // whatever it holds. The name key receives customerCode, and the usable-package int is turned
    // into a boolean by setUsablePlans.
    setId(userInfo.id);
    setName(userInfo.customerCode);
    setNick(userInfo.nickname);
    setIcon(userInfo.headImgUrl);
    setSex(userInfo.sex);
    setCreate(userInfo.created);
    setPhone(userInfo.telephone);
    setEmail(userInfo.email);
    setBirthday(userInfo.birthday);
    setLastLogin(userInfo.lastLogin);
    setTagName(userInfo.tagName);
    setPhoneCode(userInfo.phoneCode);
    setIndate(userInfo.indate);
    setOrderNum(userInfo.orderNum);
    setCouponNum(userInfo.couponNum);
    setBindQq(userInfo.isQqBinded);
    setBindWechat(userInfo.isWechatBinded);
    setCredit(userInfo.credit);
    setUsablePlans(userInfo.isExistUsablePackage);
  }

  /**
   * Resets session and profile keys to the same defaults the getters fall back to ("" for strings,
   * 0 for numbers), so reads after logout look like a fresh install. The email stays: the login
   * screen fills it in after logging out.
   */
  public void logout() {
    setLoggedIn(false);
    setToken("");
    setId("");
    setName("");
    setNick("");
    setIcon("");
    setSex(0);
    setCreate(0);
    setPhone("");
    setBirthday(0);
    setLastLogin(0);
    setTagName("");
    setPhoneCode("");
    setIndate("");
    setOrderNum("");
    setCouponNum("");
    setBindQq(0);
    setBindWechat(0);
    setCredit(0);
    setUsablePlans(0);

    // Removes the push alias that bindAlias set, using the same sequence 0.
    JPushInterface.deleteAlias(InitApp.appContext, 0);
    UnicornHelper.logout();

    // 清理身份信息
    setIdentityCount(1);
    setEnterprise("");

    // 清理tag
    Set<String> tags = new LinkedHashSet<>();
    tags.add("personal");
    tags.add("enterprise");

    String[] enterpriseArr = getEnterpriseList();
    if (enterpriseArr != null) {
      for (String id : enterpriseArr) {
        tags.add("enterprise" + id);
      }
    }

    // All tags go to JPushTagManager in a single call.
    JPushTagManager.getInstance().removeTags(tags);
  }

  public UserInfoBean getUserInfo() {
    // Only id, nickname, customer code, avatar, phone and email are rebuilt from preferences;
    // other bean fields keep the bean's own defaults. Returns null when no session is flagged.
    if (isLoggedIn()) {
      UserInfoBean userInfo = new UserInfoBean();
      userInfo.id = getId();
      userInfo.nickname = getNick();
      userInfo.customerCode = getName();
      userInfo.headImgUrl = getIcon();
      userInfo.telephone = getPhone();
      userInfo.email = getEmail();
      return userInfo;
    }
    return null;
  }

  public void saveToken(String token) {
    setToken(token);
  }

  public void login(final String token, final UserInfoBean profile) {
    // Push setup runs here only when PolicyManager reports a reset.
    if (PolicyManager.getInstance().isPolicyReset()) {
      JPushInterface.setDebugMode(false);
      JPushInterface.init(InitApp.appContext);
      JPushTagManager.getInstance().setTags(InitApp.appContext);
    }

    // The privacy agreement and the shown flag are recorded before initSdks(true) runs.
    AppSdkInitializer.getInstance().agreePrivacy();
    PolicyManager.getInstance().markPolicyShown();
    AppSdkInitializer.getInstance().initSdks(true);
    // The session flag and token are written before bindAlias, so isLoggedIn and getToken already
    // reflect the new session when the profile is saved. A null profile leaves the previous
    // profile keys in place.
    setLoggedIn(true);
    setToken(token);
    bindAlias(profile);

    LanguageManager.getInstance().syncLanguage();
  }

  public void bindAlias(final UserInfoBean userInfo) {
    if (userInfo != null) {
      // The alias is the user id with sequence 0, the same sequence logout uses to delete it.
      JPushInterface.setAlias(InitApp.appContext, 0, userInfo.id);
      saveUserInfo(userInfo);
    }
  }

  /**
   * User session information
   */
  public void setLoggedIn(boolean loggedIn) {
    SharedPrefsHelper.putBoolean(InitApp.appContext,
        "curato_share_islogin", loggedIn);
  }

  public boolean isLoggedIn() {
    return SharedPrefsHelper.getBoolean(InitApp.appContext,
        "curato_share_islogin", false);
  }

  public void setToken(String token) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_token", token);
  }

  /**
   * @return 当前登录用户的Token或者为空。
   */
  public String getToken() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_token", "");
  }

  /**
   * User profile information
   */
  public void setId(String id) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_id", id);
  }

  public String getId() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_id", "");
  }

  public void setName(String name) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_name", name);
  }

  public String getName() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_name", "");
  }

  public void setPhone(String phone) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_phone", phone);
  }

  public String getPhone() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_phone", "");
  }

  public void setEmail(String email) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_email", email);
  }

  public String getEmail() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_email", "");
  }

  public void setBirthday(long birthday) {
    SharedPrefsHelper.putLong(InitApp.appContext,
        "curato_share_birthday", birthday);
  }

  public long getBirthday() {
    return SharedPrefsHelper.getLong(InitApp.appContext,
        "curato_share_birthday", 0);
  }

  public void setLastLogin(long lastLogin) {
    SharedPrefsHelper.putLong(InitApp.appContext,
        "curato_share_last_login", lastLogin);
  }

  public void setTagName(String tagName) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_tag_name", tagName);
  }

  public String getTagName() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_tag_name", "");
  }

  public void setNick(String nick) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_nick", nick);
  }

  public String getNick() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_nick", "");
  }

  public void setIcon(String icon) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_icon", icon);
  }

  public String getIcon() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_icon", "");
  }

  public void setSex(int sex) {
    SharedPrefsHelper.putInt(InitApp.appContext,
        "curato_share_sex", sex);
  }

  public int getSex() {
    return SharedPrefsHelper.getInt(InitApp.appContext,
        "curato_share_sex", 0);
  }

  public void setCreate(long create) {
    SharedPrefsHelper.putLong(InitApp.appContext,
        "curato_share_create", create);
  }

  public long getCreate() {
    return SharedPrefsHelper.getLong(InitApp.appContext,
        "curato_share_create", 0);
  }

  public void setPhoneCode(String phoneCode) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_phone_code", phoneCode);
  }

  public String getPhoneCode() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_phone_code", "");
  }

  public void setIndate(String indate) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_indate", indate);
  }

  public void setOrderNum(String orderNum) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_orderNum", orderNum);
  }

  public void setCouponNum(String couponNum) {
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_couponNum", couponNum);
  }

  public void setBindQq(int qq) {
    SharedPrefsHelper.putInt(InitApp.appContext, "curato_share_bind_qq", qq);
  }

  public boolean isBindQq() {
    // Only a stored 1 counts as bound. Any other value, the default 0 included, reads as not
    // bound.
    return SharedPrefsHelper.getInt(InitApp.appContext, "curato_share_bind_qq", 0) == 1;
  }

  public void setBindWechat(int wechat) {
    SharedPrefsHelper.putInt(InitApp.appContext, "curato_share_bind_wechat", wechat);
  }

  public boolean isBindWechat() {
    return SharedPrefsHelper.getInt(InitApp.appContext, "curato_share_bind_wechat", 0) == 1;
  }

  public void setCredit(long credit) {
    SharedPrefsHelper.putLong(InitApp.appContext,
        "curato_share_credit", credit);
  }

  public String getInputPhone() {
    return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_input_phone", "");
  }

  public String getInputEmail() {
    return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_input_email", "");
  }

  public void setContact(String name) {
    // The key is "contact" plus the current id, so each account keeps its own value. The id is
    // read on every call, so switching accounts switches which value is read.
    String id = getId();
    SharedPrefsHelper.putString(InitApp.appContext,
        "contact" + id, name);
  }

  public void setPhoneOfUser(String phone) {
    String id = getId();
    SharedPrefsHelper.putString(InitApp.appContext,
        "phone" + id, phone);
  }

  public String getContact() {
    String id = getId();
    return SharedPrefsHelper.getString(InitApp.appContext,
        "contact" + id, "");
  }

  public String getPhoneOfUser() {
    String id = getId();
    return SharedPrefsHelper.getString(InitApp.appContext,
        "phone" + id, "");
  }

  public void setPhoneCodeOfUser(String phoneCode) {
    String id = getId();
    SharedPrefsHelper.putString(InitApp.appContext,
        "phone_code" + id, phoneCode);
  }

  public String getPhoneCodeOfUser() {
    String id = getId();
    return SharedPrefsHelper.getString(InitApp.appContext,
        "phone_code" + id, "");
  }

  public void setCountryIsoCode(String countryIsoCode) {
    String id = getId();
    SharedPrefsHelper.putString(InitApp.appContext,
        "countryIsoCode" + id, countryIsoCode);
  }

  public String getCountryIsoCode() {
    String id = getId();
    return SharedPrefsHelper.getString(InitApp.appContext,
        "countryIsoCode" + id, "");
  }

  public void saveContactInfo(String contact, String phone, String phoneCode, String countryCode) {
    // All four setters read the id again, so the four values land under one user only if the id is
    // unchanged during the call.
    setContact(contact);
    setPhoneOfUser(phone);
    setPhoneCodeOfUser(phoneCode);
    setCountryIsoCode(countryCode);
  }

  public void saveLastLogin(final String phoneNumber, final String isoCode, final String isoText) {
    // These keys carry no user id and logout does not clear them, so they survive logout and a
    // change of account.
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_last_phone", phoneNumber);
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_last_iso_code", isoCode);
    SharedPrefsHelper.putString(InitApp.appContext,
        "curato_share_last_iso_text", isoText);
  }

  public String getLastPhone() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_last_phone", "");
  }

  public String getLastIsoCode() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_last_iso_code", "");
  }

  public String getLastIsoText() {
    return SharedPrefsHelper.getString(InitApp.appContext,
        "curato_share_last_iso_text", "");
  }

  public void markMapSearchDebug() {
    SharedPrefsHelper.putString(InitApp.appContext, "map_search_debug", "already");
  }

  public String getMapSearchDebug() {
    // Written only by markMapSearchDebug. No default is passed, so a missing key returns whatever
    // the two-argument SharedPrefsHelper.getString returns.
    return SharedPrefsHelper
        .getString(InitApp.appContext, "map_search_debug");
  }

  public void setLastLoginMission(String country) {
    SharedPrefsHelper.putString(InitApp.appContext, "curato_share_last_login_mission", country);
  }

  public String getLastLoginMission() {
    return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_last_login_mission", "");
  }


  public void setCpassOrId(String mPlaceholder) {
    SharedPrefsHelper.putString(InitApp.appContext, "cpass_or_id", mPlaceholder);
  }

  public String getCpassOrId() {
    return SharedPrefsHelper.getString(InitApp.appContext, "cpass_or_id", "");
  }

  public void setCpassTimes(int mCpassTimes) {
    SharedPrefsHelper.putInt(InitApp.appContext, "cpass_or_times", mCpassTimes);
  }

  public int getCpassTimes() {
    // Returns 2 when no value has been stored.
    return SharedPrefsHelper.getInt(InitApp.appContext, "cpass_or_times", 2);
  }

  public void setCpassEndTime(long mCpassTimes) {
    SharedPrefsHelper.putLong(InitApp.appContext, "cpass_or_endtime", mCpassTimes);
  }

  public long getCpassEndTime() {
    return SharedPrefsHelper.getLong(InitApp.appContext, "cpass_or_endtime", 0);
  }

  /**
   * 企业ID值，为空或为personal时为个人身份。
   */
  public void setEnterprise(String enterprise) {
    SharedPrefsHelper.putString(InitApp.appContext, "curato_share_enterprise", enterprise);
  }

  public IdentityBean getIdentity() {
    // Resolves the identity from the stored enterprise id on every call, so it follows
    // setEnterprise at once.
    return IdentityManager.getInstance().findIdentity(getEnterprise());
  }

  public String getEnterprise() {
    return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_enterprise", "");
  }

  public void setIdentityList(ArrayList<IdentityBean> enterprises) {

    // A null list is passed through to putStringArray as null. Otherwise each identity's
    // enterprise id is stored in list order, which requires includes.Enterprise on every element.
    if (enterprises == null) {
      SharedPrefsHelper.putStringArray(InitApp.appContext, "curato_share_enterprise_list", null);
      return;
    }

    String[] ids = new String[enterprises.size()];
    for (int i = 0; i < enterprises.size(); i++) {

      ids[i] = enterprises.get(i).includes.Enterprise.id;
    }

    SharedPrefsHelper.putStringArray(InitApp.appContext, "curato_share_enterprise_list", ids);
  }

  public String[] getEnterpriseList() {
    return SharedPrefsHelper.getStringArray(InitApp.appContext, "curato_share_enterprise_list");
  }

  public boolean isPersonal() {
    // Both the literal "personal" and an empty or missing value count as personal, which matches
    // logout's reset.
    return "personal".equals(getEnterprise()) || TextUtils
        .isEmpty(getEnterprise());
  }

  public void setIdentityCount(int count) {

    SharedPrefsHelper
        .putInt(InitApp.appContext, "curato_share_identity_count", count);
  }

  public int getIdentityCount() {

    return SharedPrefsHelper.getInt(InitApp.appContext, "curato_share_identity_count", 1);
  }

  /**
   * 将指定页面的引导提示标记为不再显示。
   */
  public void clearGuide(final int page) {
    // Writing false records the guide for page 1 or 2 as done; other pages are ignored.
    switch (page) {
      case 1:
        SharedPrefsHelper.putBoolean(InitApp.appContext, "guideMineIdentity", false);
        break;
      case 2:
        SharedPrefsHelper.putBoolean(InitApp.appContext, "guideUserInfoIdentity", false);
        break;
    }
  }

  public boolean isGuideShown(final int page) {
    // Returns true until clearGuide has run for that page, because unset keys default to true.
    // Pages other than 1 and 2 return false.
    switch (page) {
      case 1:
        return SharedPrefsHelper
            .getBoolean(InitApp.appContext, "guideMineIdentity", true);
      case 2:
        return SharedPrefsHelper
            .getBoolean(InitApp.appContext, "guideUserInfoIdentity", true);
    }

    return false;
  }

  public void setPayType(final int payType) {
    SharedPrefsHelper.putInt(InitApp.appContext, "curato_share_pay_type", payType);
  }

  public int getPayType() {
    // Returns 20 when no pay type has been stored.
    return SharedPrefsHelper
        .getInt(InitApp.appContext, "curato_share_pay_type", 20);
  }

  public void setServerTime(final long serverTime) {
    SharedPrefsHelper
        .putLong(InitApp.appContext, "serverTime", serverTime);
  }

  public long getServerTime() {
    return SharedPrefsHelper.getLong(InitApp.appContext, "serverTime", 0);
  }

  public void setUsablePlans(int usablePlans) {
    // Stored as a boolean: only 1 becomes true, and any other int becomes false.
    SharedPrefsHelper
        .putBoolean(InitApp.appContext, "curato_share_usable_plans", usablePlans == 1);
  }

  public boolean hasUsablePlans() {
    return SharedPrefsHelper
        .getBoolean(InitApp.appContext, "curato_share_usable_plans", false);
  }

  public void markNewCouponShown() {
    // The key carries the current user id, so the flag is kept per account.
    SharedPrefsHelper.putBoolean(InitApp.appContext, "coffee_new_coupon"
        + getInstance().getId(), true);
  }

  public boolean isNewCouponShown() {
    return SharedPrefsHelper
        .getBoolean(InitApp.appContext, "coffee_new_coupon"
            + getInstance().getId(), false);
  }
}
