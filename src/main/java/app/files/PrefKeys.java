package app.files;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** Opening saved files: the MIME type for the VIEW intent, and the "open file?" step. */
public final class PrefKeys {

    public static int value;

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    public static void openFile(Activity activity, File file) {
        FileActions.onSaved(activity, file);
    }
}
