/*
 * Turns achievement lists of either achievement type, and lists of string maps, into JSON array
 * text; each achievement becomes one object with the same nine keys, built by one shared helper.
 */
package com.h.a.z.u.u;

import com.h.a.z.u.ICloudService;
import com.h.a.z.u.a.AchievementItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 把成就与排行结果转成 JSON 数组文本, 交给 Unity
 */
public final class JSONHelper {

    public static String toJSON(ICloudService.AchievementItem[] items) {
        JSONArray array = new JSONArray();
        // A null array yields "[]" rather than null.
        if (items != null)
            for (ICloudService.AchievementItem item : items)
                array.put(achievement(item.id, item.name, item.desc, item.type, item.state, item.curSteps,
                        item.totalSteps, item.revealedIcon, item.unlockIcon));
        return array.toString();
    }

    public static String toJSON(AchievementItem[] items) {
        JSONArray array = new JSONArray();
        if (items != null)
            for (AchievementItem item : items)
                array.put(achievement(item.id, item.name, item.desc, item.type, item.state, item.curSteps,
                        item.totalSteps, item.revealedIcon, item.unlockIcon));
        return array.toString();
    }

    public static String toJSON(HashMap<String, String>[] results) {
        JSONArray array = new JSONArray();
        if (results != null)
            for (HashMap<String, String> result : results)
                array.put(result == null ? new JSONObject() : new JSONObject(result));
        return array.toString();
    }

    private static JSONObject achievement(String id, String name, String desc, int type, int state, int curSteps,
                                          int totalSteps, String revealedIcon, String unlockIcon) {
        // Android's JSONObject.put removes a key when its value is null, so an achievement with a
        // null name or icon simply lacks that key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id).put("name", name).put("desc", desc).put("type", type).put("state", state)
                    .put("curSteps", curSteps).put("totalSteps", totalSteps)
                    .put("revealedIcon", revealedIcon).put("unlockIcon", unlockIcon);
        } catch (JSONException e) {
            // The object is still returned, holding whatever keys were set before the failure.
            e.printStackTrace();
        }
        return obj;
    }
}
