/*
 * Maps a benefit page index from 1 to 6 to a new fragment, or to that fragment's class name,
 * through two parallel switches. Index 0, negatives and anything above 6 give null from both
 * methods, so callers must handle a missing page.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.briteren.curatoshare.fragment.mine.CouponCoffeeListFragment;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitCouponDrinkFragment;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitCouponFieldFragment;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitDiscountFragment;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitPlanFragment;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitPlanTimeFragment;

public class BenefitFragmentFactory {

    /**
     * 创建对应的碎片
     */
    public static Fragment createBenefitFragment(int index) {
        // Stays null when no case matches; unlike the order factory, no arguments are set on the
        // new fragment.
        Fragment fragment = null;
        switch (index) {
            case 1:
                fragment = new BenefitPlanFragment();
                break;
            case 2:
                fragment = new BenefitCouponFieldFragment();
                break;
            case 3:
                fragment = new CouponCoffeeListFragment();
                break;
            case 4:
                fragment = new BenefitCouponDrinkFragment();
                break;
            case 5:
                fragment = new BenefitDiscountFragment();
                break;
            case 6:
                fragment = new BenefitPlanTimeFragment();
                break;
        }
        return fragment;
    }

    /**
     * 获得对应碎片的类名
     */
    public static String getBenefitFragmentClassName(int index) {
        // Must list the same index-to-class pairs as createBenefitFragment, or the name looked up
        // for a page will not match the fragment built for it.
        switch (index) {
            case 1:
                return BenefitPlanFragment.class.getName();
            case 2:
                return BenefitCouponFieldFragment.class.getName();
            case 3:
                return CouponCoffeeListFragment.class.getName();
            case 4:
                return BenefitCouponDrinkFragment.class.getName();
            case 5:
                return BenefitDiscountFragment.class.getName();
            case 6:
                return BenefitPlanTimeFragment.class.getName();
        }
        return null;
    }
}
