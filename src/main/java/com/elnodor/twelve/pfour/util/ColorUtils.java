/*
 * Static helpers shared by several screens: an asset text reader, fixed colour and watermark
 * lists, and one process-wide list of found documents. The colour and watermark getters build a
 * new list on every call, so a caller may reorder or edit its own copy. getFileList returns the
 * same list every time.
 */
package com.elnodor.twelve.pfour.util;

import android.graphics.Color;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Colour, watermark and file lists shared by the edit and file screens.
 */
public class ColorUtils {
    /**
     * Documents found by the last scan, kept for the whole process.
     */
    private static final ArrayList<File> fileList = new ArrayList<>();

    /**
     * Reads a text file from the app's assets, e.g. "aone/t1.txt".
     */
    public static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getContext().getAssets().open(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets a '\n', so the text always ends with a
                // newline and any \r\n endings become \n.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned; it is empty if the asset could
            // not be opened.
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Pen colours; black first.
     */
    public static List<Integer> getColor() {
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
                Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY));
    }

    /**
     * Text colours; white first.
     */
    public static List<Integer> getColors() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800,
                Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA));
    }

    /**
     * Watermark pictures (drawable ids): the list's thumbnails and the stickers they add.
     */
    public static List<Integer> getWatermarks() {
        return new ArrayList<>(Arrays.asList(R.mipmap.watermark_1, R.mipmap.watermark_2,
                R.mipmap.watermark_3, R.mipmap.watermark_4));
    }

    public static ArrayList<File> getFileList() {
        // The shared list itself: clearing or filling it changes what every other screen sees.
        return fileList;
    }
}
