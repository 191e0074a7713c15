/*
 * Resolves image file paths and turns images into reduced JPEG bytes or Base64 text. Decoding
 * takes two passes: the first reads only the bounds, and the second decodes with a sample size
 * from calculateInSampleSize against a fraction of the ToolUtil screen size. bitmapToBytes encodes
 * at quality 100, can decode and re-encode at a fixed sample size, then steps quality down while
 * the output is over a KB limit. pathToBytes and compressBitmapByte chain these steps.
 */
package com.norribex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {
    /**
     * 获取用户头像路径
     */
    public static final String SAVE_ICON_PATH = "DT_96/userIcon";//用户头像文件夹
    public static final String USERICON = "userIcon.jpg";//用户头像图片名称
    public static String SAVE_SDCARD = "/sdcard/";

    /**
     * Reads the MediaStore DATA column for the Uri and returns null when the cursor has no rows;
     * it falls back to the Uri's own path only when the query returns no cursor at all, and then
     * only for names ending in .jpg, .png or .gif.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        } else {
            if (contentUri != null) {
                String path = contentUri.getPath();
                if (path != null && (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif"))) {
                    result = path;
                }
            }
        }
        return result;
    }

    public static String getRealFilePath(Context c, String path, String name) {
        String dirPath = null;
        String real_path = null;
        // The /sdcard/ base is used only when external storage is mounted and not removable;
        // otherwise the folder sits under the app cache directory. Either way the folder is
        // created if absent, and the result is folder plus separator plus name.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
            dirPath = SAVE_SDCARD + path;
        } else {
            dirPath = c.getApplicationContext().getCacheDir().getPath() + File.separator + path;
        }
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            real_path = dirPath + File.separator + name;
        }
        return real_path;
    }

    /**
     * bitmap转换为JPEG字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, long size, boolean isUpBitmap, int sampleSize){
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);//把位图的压缩信息写入到字节数组
            byte[] byteValue = bos.toByteArray();
            LogUtil.e("实景图片", "大小为" + byteValue.length);
            if (isUpBitmap) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // With sampleSize 4, width and height are quartered, so the decoded bitmap has 1/16 of
                // the pixels.
                decodeOptions.inSampleSize = sampleSize;
                decodeOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(byteValue, 0, byteValue.length, decodeOptions);
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//把位图的压缩信息写入到字节数组
                LogUtil.e("实景图片11", "11" + "大小为" + bos.toByteArray().length);
            }
            // The limit is in KB with integer division, so with size 20 anything up to 21503 bytes
            // passes. Quality drops 95, 90, 85, 80, 75, 70 and the loop stops after the pass at
            // 70, so the result can still exceed the limit.
            while (bos.toByteArray().length / 1024 > size) {  //循环判断压缩后图片是否大于size kb,大于继续压缩
                bos.reset();              //重置baos即清空baos
                quality -= 5;              //每次都减少5
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);//这里压缩quality%，把压缩后的数据存放到baos中
                LogUtil.e("实景图片ssss", "大小为" + bos.toByteArray().length);
                if (quality <= 70) {
                    break;
                }
            }
            byte[] b = bos.toByteArray();
            LogUtil.e("图片压缩大小","options="+quality+"  ;size="+b.length);
            return b;
        }
        return null;
    }

    /**
     * 将本地路径的图片转换成JPEG字节数组
     */
    public static byte[] pathToBytes(String path){
        // If decodeFile fails, compressBitmap returns null and bitmapToBytes then returns null
        // too.
        Bitmap bitmap = compressBitmap(path);
        // sampleSize is ignored here because isUpBitmap is false.
        return bitmapToBytes(bitmap, 20, false, 0);
    }

    /**
     * 将本地图片转换成Bitmap
     */
    public static Bitmap compressBitmap(String pathName) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, decodeOptions);
        // e.g. a 4000x3000 file on a 1080x1920 screen targets 108x192, giving ratios 37 and 16 and
        // a requested sample size of 37; the decoder rounds this down to a power of two.
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, ToolUtil.SCREENWIDTH / 10, ToolUtil.SCREENHEIGHT / 10);
        decodeOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, decodeOptions);
    }
    /**
     * 将byte[]转换为bitmap
     */
    public static Bitmap byteToBitmap(byte[] byteArray) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, decodeOptions);
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, ToolUtil.SCREENWIDTH / 4, ToolUtil.SCREENHEIGHT / 4);
        decodeOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, decodeOptions);
    }
    /**
     * 直接生成Base64字符串
     */
    public static String compressBitmapByte(Bitmap bitmap) {
        // The image is subsampled by 4 in each bitmapToBytes call and decoded toward a quarter of
        // the screen size in between, with each encode capped near 100 KB; Base64.DEFAULT output
        // contains line breaks.
        byte[] firstPassBytes = bitmapToBytes(bitmap, 100, true, 4);
        Bitmap resampled = byteToBitmap(firstPassBytes);
        byte[] result = bitmapToBytes(resampled, 100, true, 4);
        return Base64.encodeToString(result, Base64.DEFAULT);
    }
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The result is 1 when the image fits both bounds; otherwise the larger rounded ratio
        // wins, and because of rounding, ratios below 1.5 in both directions still give 1.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和期望宽高的比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }
}
