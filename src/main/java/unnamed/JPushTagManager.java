/*
 * Keeps the device's JPush tags in line with the signed-in user's registration way, identity,
 * enterprises and language. setTags replaces the whole tag set, while the add and remove methods
 * change a single tag or a set. Each request takes the next value of a shared sequence counter,
 * which setTags restarts from zero.
 */
package unnamed;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.briteren.curatoshare.InitApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JPush管理器
 *
 */
public class JPushTagManager {
    private int tagSequence = 0;
    private static JPushTagManager instance;

    public static JPushTagManager getInstance() {
        if (instance == null) {
            instance = new JPushTagManager();
        }
        return instance;
    }

    /**
     * 设置标签
     */
    public void setTags(Context context) {
        tagSequence = 0;
        // LinkedHashSet keeps insertion order and drops duplicates, so a repeated tag is sent
        // once.
        Set<String> tags = new LinkedHashSet<>();

        // 注册方式
        tags.add(DeviceUtils.getRegisterWay(context));

        tags.add("pro");

        // 用户身份
        if (UserPrefs.getInstance().isLoggedIn()) {
            tags.add("personal");

            // 企业
            if (UserPrefs.getInstance().getIdentityCount() > 1) {
                tags.add("enterprise");

                String[] enterpriseIds = UserPrefs.getInstance().getEnterpriseList();
                if (enterpriseIds != null) {
                    for (String enterpriseId : enterpriseIds) {
                        tags.add("enterprise" + enterpriseId);
                    }
                }
            }
        }

        // 语言设置
        tags.add(LanguageManager.getInstance().getCurrentLanguage());

        JPushInterface.setTags(context, tagSequence++, tags);
    }

    /**
     * 添加单个标签
     */
    public void addTag(String tag) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add(tag);

        JPushInterface.addTags(InitApp.appContext, tagSequence++, tags);
    }

    /**
     * 添加标签列表
     */
    public void addTags(Set<String> tags) {
        JPushInterface.addTags(InitApp.appContext, tagSequence++, tags);
    }

    /**
     * 删除单个标签
     */
    public void removeTag(String tag) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add(tag);

        JPushInterface.deleteTags(InitApp.appContext, tagSequence++, tags);
    }

    /**
     * 删除标签列表
     */
    public void removeTags(Set<String> tags) {
        JPushInterface.deleteTags(InitApp.appContext, tagSequence++, tags);
    }

}
