/*
 * Reads audio, image and video entries from MediaStore and turns them into MediaModel lists. It
 * also removes MediaStore rows, triggers media scans and formats millisecond durations. Each load
 * method checks its arguments, then queries on a new thread, newest-modified first. It skips rows
 * whose file is gone or holds 1024 bytes or fewer, then posts the finished list to the callback on
 * the activity's UI thread. The flag on each model marks its kind: 0 for images, 1 for audio, 2
 * for video.
 */
package com.elnodor.twelve.pfour.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elnodor.twelve.pfour.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {
    /**
     * Used both to build the selection and as its arguments, so the placeholder count always
     * equals the array length.
     */
    private static final String[] IMAGE_MIME_TYPES = new String[]{
            "image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp"
    };

    /**
     * Removes MediaStore image rows whose DATA column equals path; an empty path does nothing.
     */
    public static void deleteImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Same as deleteImage, but against the video table.
     */
    public static void deleteVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{path});
    }

    /**
     * 添加时间
     */
    public static String appendDuration(String path, long lengthStart, long lengthEnd) {
        return path + formatDuration(lengthStart - lengthEnd);
    }

    /**
     * 构建查询的selection
     */
    private static String buildMimeSelection(String[] mimeTypes) {
        StringBuilder selectionBuilder = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE);
        int size = mimeTypes.length - 1;
        for (int i = 0; i < size; i++) {
            selectionBuilder.append("=? or ")
                    .append(MediaStore.Files.FileColumns.MIME_TYPE);
        }
        selectionBuilder.append("=?");
        return selectionBuilder.toString();
    }

    /**
     * 加载音频
     */
    public static void loadAudios(Activity activity, MediaUtils.Callback callback) {
        // Null arguments return at once, and no callback is made.
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE,
            };
            // An empty selection with no arguments matches every audio row.
            String selection = "";
            String[] args = new String[]{};
            ContentResolver contentResolver = activity.getContentResolver();
            // Sorted by modification date, newest first.
            Cursor cursor = contentResolver.query(uri, projection, selection, args,
                    MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            // A null cursor ends the thread without calling the callback.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are skipped.
                    if (!file.exists()) {
                        continue;
                    }
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    // Files of 1024 bytes or less are skipped.
                    if (size <= 1024) {
                        continue;
                    }
                    long duration = cursor
                            .getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if (duration <= 0) {
                        continue;
                    }
                    String durationText = formatDuration(duration);
                    // Durations under one second format as "00:00" (999 ms is 0 s) and are skipped
                    // as well.
                    if (durationText.equals("00:00")) {
                        continue;
                    }
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setDuration(duration, durationText);
                    model.setMimeType(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    // 1 marks audio.
                    model.setFlag(1);
                    list.add(model);
                }
                // Closed before the hand-off; from here the list is touched only on the UI thread.
                cursor.close();
                activity.runOnUiThread(() -> callback.onLoaded(list));
            }
        }).start();
    }

    /**
     * 加载图片
     */
    public static void loadImages(Activity activity, MediaUtils.Callback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
            };
            ContentResolver contentResolver = activity.getContentResolver();
            // Limits rows to the five listed image MIME types.
            String selection = buildMimeSelection(IMAGE_MIME_TYPES);
            String[] args = IMAGE_MIME_TYPES;
            String order = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            Cursor cursor = contentResolver.query(uri, projection, selection, args, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (size <= 1024) {
                        continue;
                    }
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setMimeType(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                    int width = cursor
                            .getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = cursor
                            .getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // When the row has 0 for width or height, the size is read from the file
                    // header instead, with EXIF rotation applied.
                    if (width == 0 || height == 0) {
                        int[] ints = ImageUtils.getImageSize(file.getPath());
                        width = ints[0];
                        height = ints[1];
                    }
                    model.setWidth(width);
                    model.setHeight(height);
                    // 0 marks images.
                    model.setFlag(0);
                    list.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onLoaded(list));
            }
        }).start();
    }

    public static void loadVideos(Activity activity, MediaUtils.Callback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
            };
            // Matches every video row, as in loadAudios.
            String selection = "";
            String[] args = new String[]{};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, selection, args,
                    MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    if (size <= 1024) {
                        continue;
                    }
                    long duration = cursor
                            .getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    if (duration <= 0) {
                        continue;
                    }
                    String durationText = formatDuration(duration);
                    if (durationText.equals("00:00")) {
                        continue;
                    }
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setDuration(duration, durationText);
                    model.setMimeType(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    // Video sizes come straight from the row with no header fallback, so a 0 in
                    // the row stays 0.
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex((MediaStore.Video.Media.HEIGHT))));
                    // 2 marks video.
                    model.setFlag(2);
                    list.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onLoaded(list));
            }
        }).start();
    }

    /**
     * 扫描图片
     */
    public static void scanFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A null MIME type list lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (path1, uri) -> {
                    // Once the scan completes, the resulting uri is also broadcast with
                    // ACTION_MEDIA_SCANNER_SCAN_FILE.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                });
    }

    /**
     * 格式化时间
     */
    public static String formatDuration(long duration) {
        // Integer division truncates: 125000 ms is 125 s, giving "02:05". Minutes are not folded
        // into hours, so 3725000 ms gives "62:05".
        long lengthSeconds = duration / 1000;
        long minute = lengthSeconds / 60;
        long second = lengthSeconds % 60;
        return String.format(Locale.CHINA, "%02d" + ":" + "%02d", minute, second);
    }

    /**
     * Receives the finished list on the UI thread; it is not called when the query returns a null
     * cursor.
     */
    public interface Callback {
        void onLoaded(ArrayList<MediaModel> list);
    }
}
