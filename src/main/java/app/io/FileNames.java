package app.io;

import java.io.File;

/** Joins a download folder and a file name. */
public final class FileNames {

    public static int mode;

    public static String join(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
