/*
 * Three named lists come from one JSON object parsed on first use and cached in data. Each call
 * then builds new DataModel objects from its array.
 */
package com.elnodor.twelve.pfour.util;

import com.elnodor.twelve.pfour.entity.DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Article lists read once from the bundled file assets/data/articles.json.
 */
public class DataProvider {
    private static JSONObject data;

    public static List<DataModel> getPrimaryList() {
        return getList("primary");
    }

    public static List<DataModel> getSecondaryList() {
        return getList("secondary");
    }

    public static List<DataModel> getDataModels() {
        return getList("models");
    }

    /**
     * synchronized, so two first calls at once cannot parse the file twice.
     */
    private static synchronized List<DataModel> getList(String name) {
        List<DataModel> list = new ArrayList<>();
        try {
            if (data == null) {
                data = new JSONObject(ColorUtils.readFile("data/articles.json"));
            }
            JSONArray array = data.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new DataModel(item.getString("title"), item.getString("type"),
                        item.getString("img"), item.getString("content")));
            }
        } catch (JSONException e) {
            // A missing list or field stops the loop there, and the items built before it are
            // still returned. If parsing failed, data stays null and the next call tries again.
            e.printStackTrace();
        }
        return list;
    }
}
