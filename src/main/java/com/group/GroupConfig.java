/*
 * Builds tables that map failure codes to the messages shown for a list type. It also keeps one
 * static code list shared by every instance. create registers 4096 and 8192 first, then lets the
 * chosen GroupType replace the 8192 text. getMessage reads the instance table, while the static
 * shouldShowFailLoadingPage checks the shared list.
 */
package com.group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupConfig implements IGroupConfig {

    /**
     * Shared by all instances and never cleared, so a code registered by any config counts for
     * every list; each code is stored once.
     */
    private static List<Integer> allCodeList = new ArrayList<Integer>();

    /**
     * Created by the first addFailCodeMap call; create registers two codes, so this is non-null on
     * every instance it returns.
     */
    private HashMap<Integer, String> hashMap;

    public static enum GroupType {
        DEFAULT, FAMILY_CHILD, MINE_COLLECT, SYSTEM_MESSAGE, ACTIVITY_MESSAGE, RANK, XIUXIU_SQUARE,
        XIUXIU_CITY, XIUXIU_HOT
    }

    private GroupConfig() {

    }

    public static GroupConfig create(GroupType groupType) {
        GroupConfig groupConfig = new GroupConfig();
        groupConfig.addFailCodeMap(4096, "无网络..请检查网络设置");
        groupConfig.addFailCodeMap(8192, "暂无数据");
        // Each case puts 8192 again, replacing the generic text set above; DEFAULT keeps the
        // generic text.
        switch (groupType) {
        case FAMILY_CHILD: {
            groupConfig.addFailCodeMap(8192, "暂无资讯");
        }
            break;
        case MINE_COLLECT: {
            groupConfig.addFailCodeMap(8192, "暂无收藏");
        }
            break;
        case SYSTEM_MESSAGE: {
            groupConfig.addFailCodeMap(8192, "暂无通知");
        }
            break;
        case ACTIVITY_MESSAGE: {
            groupConfig.addFailCodeMap(8192, "暂无活动消息");
        }
            break;
        case RANK: {
            groupConfig.addFailCodeMap(8192, "排名版名单暂无，等你来一鸣惊人哦~~");
        }
            break;
        case XIUXIU_SQUARE: {
            groupConfig.addFailCodeMap(8192, "还没有关注的伙伴哦~请到同城或者热门广场上看看有没有喜欢的朋友~");
        }
            break;
        case XIUXIU_CITY: {
            groupConfig.addFailCodeMap(8192, "亲，您的同城还没有人发布状态。赶紧发布状态，让更多人可以看到你吧。");
        }
            break;
        case XIUXIU_HOT: {
            groupConfig.addFailCodeMap(8192, "亲，热门榜还没有帖子。赶紧发布状态，让更多人在热门榜看到你吧。");
        }
            break;
        default:
            break;
        }
        return groupConfig;
    }

    @Override
    public String getMessage(int code) {
        // A code with no entry falls back to a fixed prefix followed by the number, e.g. 500
        // yields the prefix plus "500".
        return hashMap.containsKey(code) ? hashMap.get(code) : "错误码:" + code;
    }

    /**
     * Registering a code again overwrites its message but leaves the shared list unchanged.
     */
    private GroupConfig addFailCodeMap(int failCode, String failMsg) {
        if (!allCodeList.contains(failCode)) {
            allCodeList.add(failCode);
        }
        if (hashMap == null) {
            hashMap = new HashMap<Integer, String>();
        }
        hashMap.put(failCode, failMsg);
        return this;
    }

    public static boolean shouldShowFailLoadingPage(int code) {
        return allCodeList.contains(code);
    }
}
