/*
 * Card view that shows a member level. It inflates vip_card_speed and collects one container and
 * one circular image per level. setMemberLevel then picks that level's badge icon, reveals its
 * container and loads the user's icon into its image. The three tables and the two view arrays
 * share one index, running from 0 for level 1 to 3 for level 4.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.CommonUtils;
import unnamed.UserPrefs;

public class VipCardSpeed extends LinearLayout{

    private int levelIcons[] = new int[]{
            R.drawable.ws_vip_icon_bronze, R.drawable.ws_vip_icon_slivern, R.drawable.ws_vip_icon_gold,R.drawable.ws_vip_icon_blackgold
    };
    private int levelViewIds[] = new int[]{
            R.id.vipCardSpeedYellowHat,
            R.id.vipCardSpeedWhiteHat,
            R.id.vipCardSpeedYellowVest,
            R.id.vipCardSpeedBlueVest
    };
    private int levelImageIds[] = new int[]{
            R.id.vipCardSpeedYellowHatImage,
            R.id.vipCardSpeedWhiteHatImage,
            R.id.vipCardSpeedYellowVestImage,
            R.id.vipCardSpeedBlueVestImage
    };

    /**
     * These arrays are sized from the id tables, so adding a level means adding an entry at the
     * same position in all three tables.
     */
    private View levelViews[] = new View[levelViewIds.length];
    private CircleImageView levelImages[] = new CircleImageView[levelImageIds.length];

    private Context context;
    private View rootView;

    private ImageView badge;

    public VipCardSpeed(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_card_speed, this, true);
        badge = rootView.findViewById(R.id.vipCardSpeedBadge);


        // The loop stops at the shorter of the two arrays; both currently hold four entries, one
        // per level.
        for (int i = 0; i < levelViews.length && i < levelImages.length; i++) {
            levelViews[i] = rootView.findViewById(levelViewIds[i]);
            levelImages[i] = rootView.findViewById(levelImageIds[i]);
        }
    }

    public VipCardSpeed(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCardSpeed(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置会员等级（1-4）
     *
     * @param level 会员等级
     */
    public void setMemberLevel(int level){
        // Converts the 1-based level to an array index. For example, level 3 becomes 2, which
        // selects levelIcons[2], the third container and the third image.
        level -= 1;
        // Levels below 1 or above 4 return with nothing changed. The check uses the length of
        // levelViews, which matches the other tables only while all of them hold four entries.
        if(level < 0 || level >= levelViews.length){
            return;
        }
        badge.setImageResource(levelIcons[level]);
        // Only the chosen level is made visible; containers shown by an earlier call are not
        // hidden here.
        levelViews[level].setVisibility(VISIBLE);
        // Hands the icon stored in UserPrefs and this level's CircleImageView to CommonUtils for
        // loading.
        CommonUtils.loadImageWithDefaultError(
                UserPrefs.getInstance().getIcon(), levelImages[level]
        );
    }
}
