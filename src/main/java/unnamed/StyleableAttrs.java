/*
 * Re-exports eight R.styleable attribute arrays from one class, so custom views can reach them
 * through Styleable.
 */
package unnamed;

import com.briteren.curatoshare.R;

/**
 * 自定义 view 读取的属性数组（声明见 res/values/attrs_w3.xml，下标即声明顺序）
 */
public class StyleableAttrs {

    /**
     * These fields refer to the generated arrays themselves, not copies, so edits to the attribute
     * declarations carry through on rebuild.
     */
    public static class Styleable {
        public static final int[] ImagesListContainer = R.styleable.ImagesListContainer;
        public static final int[] TabbarPortaitWithIconBtn = R.styleable.TabbarPortaitWithIconBtn;
        public static final int[] SwipeFlingAdapterView = R.styleable.SwipeFlingAdapterView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] CircleProgressView = R.styleable.CircleProgressView;
        public static final int[] MemberBenefitView = R.styleable.MemberBenefitView;
        public static final int[] vipDrinkCard = R.styleable.vipDrinkCard;
        public static final int[] ShadowView = R.styleable.ShadowView;
    }
}
