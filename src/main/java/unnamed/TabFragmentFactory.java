/*
 * Maps bottom tab positions 0 to 3 to new fragments or to their class names, returning null for
 * any other position. A static anchor view, set through setAnchorView, is handed to the fragment
 * built for position 1.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.briteren.curatoshare.fragment.discovery.DiscoveryMainFragment;
import com.briteren.curatoshare.fragment.fav.FavMainFragment;
import com.briteren.curatoshare.fragment.mine.MineMainFragment;
import com.briteren.curatoshare.fragment.trip.TripScheduleFragment;

/**
 * tab页所对应的碎片的工厂
 */
public class TabFragmentFactory {
    /**
     * Static and shared by every call; it must be set before createFragment(1), or that fragment
     * receives null, and it stays referenced until replaced.
     */
    private static View anchorView;

    /**
     * 创建对应的碎片
     */
    public static Fragment createFragment(int page) {
        Fragment fragment = null;
        switch (page) {
            case 0:
                fragment = new DiscoveryMainFragment();
                break;
            case 1:
                TripScheduleFragment tripScheduleFragment = new TripScheduleFragment();
                tripScheduleFragment.setCalendarMaskView(anchorView);
                fragment = tripScheduleFragment;
                break;
            case 2:
                fragment = new FavMainFragment();
                break;
            case 3:
                fragment = new MineMainFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * 获得对应碎片的类名
     */
    public static String getFragmentClassName(int page) {
        // Positions and classes must match createFragment's switch.
        switch (page) {
            case 0:
                return DiscoveryMainFragment.class.getName();
            case 1:
                return TripScheduleFragment.class.getName();
            case 2:
                return FavMainFragment.class.getName();
            case 3:
                return MineMainFragment.class.getName();
            default:
                return null;
        }
    }

    public static void setAnchorView(View anchorView) {
        TabFragmentFactory.anchorView = anchorView;
    }
}
