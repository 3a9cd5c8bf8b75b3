/*
 * Stand-in for MaterialCamera (a camera screen library; no camera on these machines): keeps the
 * builder settings, and start(int) asks for a picture through the system image-capture intent
 * (MediaStore.ACTION_IMAGE_CAPTURE) with the activity's startActivityForResult.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

public class MaterialCamera {
    private final Activity activity;
    private File saveDir;
    private boolean showPortraitWarning = true;
    private boolean allowRetry = true;
    private boolean defaultToFrontFacing;
    private boolean autoSubmit;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera saveDir(File dir) {
        saveDir = dir;
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        showPortraitWarning = show;
        return this;
    }

    public MaterialCamera allowRetry(boolean allow) {
        allowRetry = allow;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        defaultToFrontFacing = frontFacing;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
