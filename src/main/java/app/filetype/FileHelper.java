package app.filetype;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells a file's type from its first bytes. */
public final class FileHelper {

    public final Activity activity;

    public FileHelper(Activity activity) {
        this.activity = activity;
    }

    /** The extension for the file's content, "bin" when its first bytes match none of the known types. */
    public static String getExtension(File file) throws IOException {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        String text = new String(head, "ISO-8859-1");
        if (text.startsWith("\u0089PNG")) {
            return "png";
        }
        if (text.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        }
        if (text.startsWith("GIF8")) {
            return "gif";
        }
        if (text.startsWith("BM")) {
            return "bmp";
        }
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) {
            return "webp";
        }
        if (text.startsWith("%PDF")) {
            return "pdf";
        }
        if (text.startsWith("PK\u0003\u0004")) {
            return "zip";
        }
        return "bin";
    }
}
