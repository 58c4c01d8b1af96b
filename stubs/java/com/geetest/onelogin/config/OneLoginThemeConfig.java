/*
 * A stub in which every builder setter ignores its arguments and returns the builder, and build()
 * gives an empty config. The SDK's builder keeps these values to style its authorisation page.
 */
package com.geetest.onelogin.config;

import android.graphics.Typeface;

/**
 * Stand-in for the Geetest OneLogin SDK's OneLoginThemeConfig (served by no registry here): the
 * look of the authorisation page. The stand-in shows no such page, so the builder keeps nothing.
 */
public class OneLoginThemeConfig {

    public static class Builder {

        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean lightColor) {
            return this;
        }

        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int offsetX, int offsetY) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String img, String uncheckedImg, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setLogBtnTextViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setLogBtnLoadingView(String img, int width, int height, int offsetRight) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(boolean show, String text) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean hidden) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImg, String checkedImg, boolean checked, int width, int height, int offsetX, int offsetY) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String s1, String s2, String s3, String s4, String s5, String s6,
                                                   String s7, String s8, String s9, String s10, String s11, String s12) {
            return this;
        }

        public Builder setPrivacyTextGravity(int gravity) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean add) {
            return this;
        }

        public Builder setLanguageType(OLLanguageType type) {
            return this;
        }

        public Builder setAuthBtnMultipleClick(boolean multipleClick) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
