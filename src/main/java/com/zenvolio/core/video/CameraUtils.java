/*
 * Picks camera settings from the values a Camera.Parameters object reports as supported: an fps
 * range nearest a requested rate and a preview size nearest a requested width and height. It also
 * switches the torch on or off. Each method is stateless and works on the lists the camera
 * returns. The chosen values are logged at error level and returned for the caller to apply.
 */
package com.zenvolio.core.video;

import android.hardware.Camera;

import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class CameraUtils {
    /**
     * @param desiredPreviewFrameRate requested preview fps
     * @param params                  用于获得相机的有效fps范围
     * @return [min, max] 最接近请求的fps的有效的范围
     */
    public static int[] findClosestFpsRange(int desiredPreviewFrameRate, Camera.Parameters params) {

        // Camera fps ranges are frames per second times 1000, so 20 becomes 20000.
        desiredPreviewFrameRate = desiredPreviewFrameRate * 1000;  //转换成移动端的fps能识别的值 eg.20*1000

        List<int[]> supportedPreviewFpsRanges = params.getSupportedPreviewFpsRange();

        int[] bestRange = null;
        int minBestDist = 1000000;
        // For a range containing the target d, the distance (d-min)+(max-d) equals max-min. So the
        // narrowest containing range wins, and ties keep the earlier one. Example: target 20000
        // with [15000,30000] and [20000,20000] gives distances 15000 and 0, picking [20000,20000].
        for (int[] i : supportedPreviewFpsRanges) {
            int min = i[0];
            int max = i[1];
            //如果fps的范围在wanted的范围之间
            if (min <= desiredPreviewFrameRate && max >= desiredPreviewFrameRate) {
                int currDist = (desiredPreviewFrameRate - min) + (max - desiredPreviewFrameRate);
                if (currDist < minBestDist) {
                    bestRange = i;
                    minBestDist = currDist;
                }
            }
        }
        //如果没有最合适的，就获取最近的范围。
        if (bestRange == null) {
            // Only reached when no range contains the target, so minBestDist still holds its start
            // value. Ranges wholly above are scored by min-d and those wholly below by d-max.
            // Example: target 60000 with [15000,30000] scores 30000.
            for (int[] i : supportedPreviewFpsRanges) {
                int min = i[0];
                int max = i[1];
                //如果在请求的值之上
                if (min > desiredPreviewFrameRate && max > desiredPreviewFrameRate) {
                    int currDist = min - desiredPreviewFrameRate;
                    if (currDist < minBestDist) {
                        bestRange = i;
                        minBestDist = currDist;
                    }
                    //如果在请求的值之下
                } else {
                    if (min < desiredPreviewFrameRate && max < desiredPreviewFrameRate) {
                        int currDist = desiredPreviewFrameRate - max;
                        if (currDist < minBestDist) {
                            bestRange = i;
                            minBestDist = currDist;
                        }
                    }
                }
            }
        }

        LogUtils.e("CameraUtils", "Requested fps: " + (desiredPreviewFrameRate / 1000) +
                ". Closest frame rate range: [" + (bestRange[0] / 1000.0) + "," + (bestRange[1] / 1000.0) +
                "]");
        // Returns the array element from the supported list itself, not a copy.
        return bestRange;
    }


    /**
     * 获取一个适合相机的尺寸预览用于录像，因为相机的设置.
     *
     * @param desiredWidth   requested desired width (to match aspect ratio)
     * @param desiredHeight  requested desired height (to match aspect ratio)
     * @param params         the camera parameters containing the resolutions
     * @return the closest supported preview size
     */
    public static Camera.Size findClosestPreviewSize(int desiredWidth, int desiredHeight, Camera.Parameters params) {
        // The first pass keeps the tallest size whose height is at or below the request. Example:
        // a request of 1280x720 with 1920x1080, 1280x720 and 960x720 gives height 720.
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        int bestYDiff = 1000000;
        Camera.Size retSize = null;
        //find the closest height not above the request
        for (Camera.Size s : supportedPreviewSizes) {
            //if the height is less than the request and the difference between this height and desired is the
            //smallest difference, then set the values
            if (s.height <= desiredHeight) {
                int yDiff = Math.abs(s.height - desiredHeight);
                if (yDiff < bestYDiff) {
                    bestYDiff = yDiff;
                    retSize = s;
                }
            }
        }
        if (retSize != null) {
            // bestYDiff is reset and reused to hold the width gap. Among sizes with the chosen
            // height, the closest width wins, so the example ends at 1280x720.
            bestYDiff = 1000000;
            //find the closest width with the found height
            for (Camera.Size s : supportedPreviewSizes) {
                if (s.height == retSize.height) {
                    int xDiff = Math.abs(s.width - desiredWidth);
                    if (xDiff < bestYDiff) {
                        bestYDiff = xDiff;
                        retSize = s;
                    }
                }
            }
        } else {
            //just get closest size
            for (Camera.Size s : supportedPreviewSizes) {
                int yDiff = Math.abs(s.height - desiredHeight);
                if (yDiff < bestYDiff) {
                    bestYDiff = yDiff;
                    retSize = s;
                }
            }

            //find the closest width with the found height
            for (Camera.Size s : supportedPreviewSizes) {
                if (s.height == retSize.height) {
                    int xDiff = Math.abs(s.width - desiredWidth);
                    if (xDiff < bestYDiff) {
                        bestYDiff = xDiff;
                        retSize = s;
                    }
                }
            }
        }

        LogUtils.e("CameraUtils", "Requested width: " + desiredWidth + " height: " + desiredHeight +
                ". Closest preview size: [" + retSize.width + "," + retSize.height +
                "]");

        return retSize;
    }

    /**
     * Sets torch mode only if the camera lists it. Returns false for a null camera, a missing mode
     * list or no torch support, and true once the parameters are applied.
     */
    public static boolean turnOnFlash(Camera mCamera) {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashMode = parameters.getSupportedFlashModes();
        if (null != flashMode) {
            for (int i = 0; i < flashMode.size(); i++) {
                if (flashMode.get(i).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as turnOnFlash, using the off mode.
     */
    public static boolean turnOffFlash(Camera mCamera) {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashMode = parameters.getSupportedFlashModes();
        if (null != flashMode) {
            for (int i = 0; i < flashMode.size(); i++) {
                if (flashMode.get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    return true;
                }
            }
        }
        return false;
    }
}
