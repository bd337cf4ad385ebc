package cn.lansatec.libproject.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Lansatec SDK's camera preview (a device, not rebuilt): a plain view where the
 * preview would be, in the colour given and under the given mask.
 */
public class CwCameraView extends View {

    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public CwCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    /**
     * @param area the part to mask, or null for the whole view; the stand-in masks the whole view
     */
    public void roundPreview(int maskResId, int colorResId, Rect area) {
        setBackgroundColor(getResources().getColor(colorResId, null));
        setForeground(getResources().getDrawable(maskResId, null));
    }
}
