package ralnerex.customservice.utils.storage;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the camera puts a new picture.
 */
public class StorageUtil {
    /**
     * A new IMG_time.jpg file in the public Pictures folder, for type MEDIA_TYPE_IMAGE, an image.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(dir, "IMG_" + time + ".jpg"));
    }
}
