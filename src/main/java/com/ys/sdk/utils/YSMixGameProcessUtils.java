package com.ys.sdk.utils;

import com.ys.sdk.bean.YSMixUserGameData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks how far the player got in this session: the latest game data of each step (data type 1
 * choose server .. 5 logout) the game reported.
 */
public class YSMixGameProcessUtils {
    private static YSMixGameProcessUtils instance;
    private final Map<Integer, YSMixUserGameData> steps = new LinkedHashMap<>();

    private YSMixGameProcessUtils() {
    }

    public static YSMixGameProcessUtils getInstance() {
        if (instance == null) {
            instance = new YSMixGameProcessUtils();
        }
        return instance;
    }

    public void clear() {
        steps.clear();
    }

    public void gameProcess(YSMixUserGameData data) {
        if (data == null) {
            return;
        }
        steps.put(data.getDataType(), data);
        LogUtil.log("gameProcess", "step " + data.getDataType() + " role " + data.getRoleID());
    }

    /**
     * The latest data reported for a step, or null if the game never reached it.
     */
    public YSMixUserGameData getStep(int dataType) {
        return steps.get(dataType);
    }
}
