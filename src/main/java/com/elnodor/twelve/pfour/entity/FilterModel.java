/*
 * Describes the video filters offered to the user; getVideoModel builds a fresh list on every
 * call, so callers may change it.
 */
package com.elnodor.twelve.pfour.entity;

import com.elnodor.twelve.pfour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One video filter: its type for the video-effect library, an icon and a title.
 */
public class FilterModel {
    /**
     * In getVideoModel this equals the entry's index, 0 to 5.
     */
    private final int type;
    /**
     * A drawable resource id.
     */
    private final int icon;
    private final String title;

    public FilterModel(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The first entry is "no filter".
     */
    public static List<FilterModel> getVideoModel() {
        List<FilterModel> list = new ArrayList<>();
        // Type numbers follow list position, so picking position 3 yields type 3.
        list.add(new FilterModel(0, R.mipmap.ic_filter_1, "无滤镜"));
        list.add(new FilterModel(1, R.mipmap.ic_filter_2, "黑白"));
        list.add(new FilterModel(2, R.mipmap.ic_filter_3, "怀旧"));
        list.add(new FilterModel(3, R.mipmap.ic_filter_4, "负片"));
        list.add(new FilterModel(4, R.mipmap.ic_filter_5, "暖色"));
        list.add(new FilterModel(5, R.mipmap.ic_filter_6, "冷色"));
        return list;
    }
}
