package dalnevio.com.salesfokuz.manager;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Writes a picked picture to the app's folder on external storage (SalezFokuz) so that it can be
 * uploaded as a file.
 */
public class FileResize {

    private static final String IMAGE_DIRECTORY_NAME = "SalezFokuz";

    /**
     * Keeps the bitmap's size and compresses it as a JPEG under fileName. Returns {path, name},
     * or {"", ""} when the bitmap is missing or the file cannot be written.
     */
    public String[] getResizeFileWithoutResize(Bitmap bitmap, String fileName) {
        String[] path_name = {"", ""};
        if (bitmap == null) {
            return path_name;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            path_name[0] = file.getAbsolutePath();
            path_name[1] = file.getName();
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
        return path_name;
    }
}
