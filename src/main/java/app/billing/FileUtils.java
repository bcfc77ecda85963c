package app.billing;

import android.content.Context;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * File helpers. Files the app cannot write directly (on an SD card) are written through the
 * document tree the user granted in PermissionStorageActivity.
 */
public class FileUtils {
    public static Context appContext;

    public FileUtils(Context context) {
        appContext = context;
    }

    public void saveThumbnail(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWritable(File file) {
        return file.canWrite();
    }

    public static boolean copyFile(String source, String destination) {
        try {
            Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the bytes of tempPath over the file at path, through the first persisted tree grant.
     * A tree "volume:folder" of the primary volume starts at the external storage directory,
     * another volume's at the folder of the path named by the volume (/storage/volume on a device).
     */
    public boolean copyFileToTree(String path, String tempPath, Context context) {
        try {
            List<UriPermission> grants = context.getContentResolver().getPersistedUriPermissions();
            Uri tree = grants.get(0).getUri();
            String volume = DocumentsContract.getTreeDocumentId(tree).split(":")[0];
            String root = volume.equals("primary") ? Environment.getExternalStorageDirectory().getPath() : path.substring(0, path.indexOf("/" + volume + "/") + volume.length() + 1);
            String documentId = volume + ":" + path.substring(root.length() + 1);
            Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, documentId);
            try (OutputStream out = context.getContentResolver().openOutputStream(document, "w")) {
                Files.copy(new File(tempPath).toPath(), out);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
