/*
 * Bitmap helpers: compositing one bitmap over another, reading image dimensions with EXIF rotation
 * applied, building time-stamped file names, rendering a view into a bitmap and writing bitmaps to
 * disk. The save path runs from saveJpg or savePng to saveBitmap. saveBitmap compresses into a
 * file named from FileUtils' timestamp and, only on success, passes the path to
 * MediaUtils.scanFile.
 */
package com.elnodor.twelve.pfour.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.elnodor.twelve.pfour.App;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * 将第二个bitmap合并到第一个中
     */
    public static Bitmap overlayBitmap(Bitmap first, Bitmap second) {
        // A null background yields null; a null foreground returns the background itself, not a
        // copy.
        if (first == null) {
            return null;
        }
        if (second == null) {
            return first;
        }
        // 获取图片的宽高
        int widthBg = first.getWidth();
        int heightBg = first.getHeight();
        int widthFg = second.getWidth();
        int heightFg = second.getHeight();
        // 缩放图片，把前景与背景对齐
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the foreground is stretched to exactly the background
        // size: a 200x100 foreground over a 400x300 background scales by 2 and by 3.
        matrix.postScale(widthBg / (float) widthFg, heightBg / (float) heightFg);
        // 重新定义一个bitmap，并缩放很该背景一样大小
        Bitmap scaledForeground = Bitmap.createBitmap(second, 0, 0,
                second.getWidth(), second.getHeight(), matrix, true);
        // 新建一个图片, 把背景和前景合并
        Bitmap newMap = Bitmap.createBitmap(widthBg, heightBg,
                Bitmap.Config.ARGB_8888);
        // 创建一个画布，载入该图片
        Canvas canvas = new Canvas(newMap);
        // 在画布上画上底图
        canvas.drawBitmap(first, 0, 0, null);
        // 在画布上画上前景的图片
        canvas.drawBitmap(scaledForeground, 0, 0, null);
        // 保存画布状态
        canvas.save();
        // 恢复画布状态
        canvas.restore();

        return newMap;
    }

    /**
     * 获取图像的宽和高
     **/
    public static int[] getImageSize(String imagePath) {
        int[] res = {200, 200};
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // These always overwrite the 200x200 starting values.
        res[0] = options.outWidth;
        res[1] = options.outHeight;
        // Stays 1 (normal) when EXIF cannot be read, so the header size is returned unswapped.
        int orientation = 1;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            orientation = exifInterface.getAttributeInt("Orientation", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 6、8 表示图片旋转了90度或270度，宽高互换
        if (orientation == 6 || orientation == 8) {
            res[0] = options.outHeight;
            res[1] = options.outWidth;
        }
        return res;
    }

    /**
     * Yields "IMG_" plus the timestamp, "_", five random digits and ".jpg"; the random part makes
     * a clash between two saves in the same second less likely.
     */
    public static String createJpgName() {
        return "IMG_" + FileUtils.getDefaultTimeName() + ".jpg";
    }

    public static String createPngName() {
        return "IMG_" + FileUtils.getDefaultTimeName() + ".png";
    }

    /**
     * 当前时间的字符串
     */
    public static String currentTimeString() {
        // Unlike getDefaultTimeName, this adds no random suffix.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE)
                .format(new Date());
    }

    /**
     * 视图转图片
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view and its children, as they currently look, into the bitmap.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null when the file could not be written; only a written file is scanned and its path
     * returned.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat,
                                    String file, String fileName, int quality) {
        // file is the directory and fileName the name inside it.
        File outFile = new File(file, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
            if (!bitmap.compress(compressFormat, quality, outputStream)) {
                // The file opened above is left on disk; try-with-resources still closes the
                // stream.
                return null;
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only after the stream is closed, so the scanner sees the complete file.
        String path = outFile.getAbsolutePath();
        MediaUtils.scanFile(context, path);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): " + path);
        return path;
    }

    public static String saveJpg(Context context, Bitmap bitmap) {
        // Falls back to the app's save path.
        return saveJpg(context, bitmap, App.getContext().getSavePath());
    }

    public static String saveJpg(Context context, Bitmap bitmap, String path) {
        // Quality 100 is the highest JPEG quality; savePng passes the same value, but PNG ignores
        // it because PNG is lossless.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, path, createJpgName(), 100);
    }

    public static String savePng(Context context, Bitmap bitmap) {
        return savePng(context, bitmap, App.getContext().getSavePath());
    }

    public static String savePng(Context context, Bitmap bitmap, String path) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, path, createPngName(), 100);
    }
}
