package app.files;

import android.app.Activity;

import app.dispatch.SwitchTask;

import java.io.File;

public final class FileActions {

    /** A file was saved: announce it and offer to open it (SwitchTask 6). */
    public static void onSaved(Activity owner, File file) {
        new SwitchTask(file, 6, owner).run();
    }
}
