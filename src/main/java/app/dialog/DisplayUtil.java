package app.dialog;

import java.util.HashMap;

/** Tables for the short file name of a download URL. */
public final class DisplayUtil {

    /** Names known for some URLs (URL to name). */
    public static HashMap fileNames = new HashMap();

    public static String[] primaryExtensions = {".apk", ".zip", ".rar", ".7z", ".exe"};

    /** Longer extensions come before their prefixes (".docx" before ".doc"). */
    public static String[] secondaryExtensions = {".pdf", ".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".txt",
            ".mp3", ".mp4", ".avi", ".mkv", ".flv", ".wav", ".jpg", ".png", ".gif", ".iso"};
}
