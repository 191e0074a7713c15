package com.norribex.ui.cemcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机的预览方向、尺寸选择和照片旋转
 */
public class CameraUtil {

    private static CameraUtil instance;

    private CameraUtil() {
    }

    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    /**
     * 让预览方向和屏幕方向一致
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;//前置摄像头是镜像的
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 宽度不小于 minWidth 的最小尺寸；都比它小时取最大的尺寸
     */
    public Camera.Size getPropSizeForWidth(List<Camera.Size> list, int minWidth) {
        List<Camera.Size> sizes = new ArrayList<>(list);
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return s1.width - s2.width;
            }
        });
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width >= minWidth) {
                return sizes.get(i);
            }
        }
        return sizes.get(sizes.size() - 1);
    }

    /**
     * 按摄像头的方向旋转照片（前置摄像头再左右翻转），返回新的 Bitmap，原图由调用者回收
     */
    public Bitmap setTakePicktrueOrientation(int id, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 不需要变换时 createBitmap 会返回原图
        return result == bitmap ? bitmap.copy(bitmap.getConfig(), false) : result;
    }
}
