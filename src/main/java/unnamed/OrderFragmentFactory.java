/*
 * Maps an order page index from 0 to 2 to a new fragment carrying the given arguments, or to that
 * fragment's class name; any other index gives null from both methods.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briteren.curatoshare.fragment.mine.OrderFieldFragment;
import com.briteren.curatoshare.fragment.mine.OrderVipFragment;
import com.briteren.curatoshare.fragment.mine.OrderVisitFragment;

public class OrderFragmentFactory {

    /**
     * 创建对应的碎片
     */
    public static Fragment createOrderFragment(int index, Bundle bundle) {
        // Index 0 is field orders, 1 is visit orders and 2 membership orders. Any other index
        // returns null and the bundle is not applied.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new OrderFieldFragment();
                break;
            case 1:
                fragment = new OrderVisitFragment();
                break;
            case 2:
                fragment = new OrderVipFragment();
                break;
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 获得对应碎片的类名
     */
    public static String getOrderFragmentClassName(int index) {
        // Must keep the same index-to-class pairs as createOrderFragment, so a name looked up for
        // an index matches the fragment built for it.
        switch (index) {
            case 0:
                return OrderFieldFragment.class.getName();
            case 1:
                return OrderVisitFragment.class.getName();
            case 2:
                return OrderVipFragment.class.getName();
        }
        return null;
    }
}
