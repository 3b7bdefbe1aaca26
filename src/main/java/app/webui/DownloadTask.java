/*
 * Saves a resource the page asks for into device storage, as a Runnable that JsBridge posts to the
 * activity's UI thread. run decodes its paths, messages, name parts and permission names from
 * encoded constants, requests storage permission if it is missing, and proceeds only when
 * BrowserActivity reports storage access. A blank file name is replaced by a generated one whose
 * extension comes from the data URL's MIME type; the data after the first comma and the target
 * path go to AppConfig.download once isInsideBase confirms the path stays in the base directory. A
 * file ending in a placeholder suffix is renamed with a detected extension, then a toast shows the
 * path and the file is opened. Both switch branches run the same steps.
 */
package app.webui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.dialog.AppHelper;
import app.web.handler.AppConfig;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;
import app.files.PrefKeys;
import request.PermissionRequester;
import permission.PermissionChecker;
import app.filetype.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DownloadTask implements Runnable {
    public final Activity activity;
    public final String url;
    public final String fileName;
    /**
     * Selects the switch branch; JsBridge passes 0, and the default branch repeats the same steps,
     * so changes must be made in both.
     */
    public final int mode;
    public static String marker() { return ""; }

    public DownloadTask(Activity activity, String fileName, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        marker();
    }

    public static void noop(String a, String b) {}

    private static boolean isInsideBase(String basePath, String path) throws IOException {
        // The appended "_" makes a base path ending in a separator resolve to the directory
        // itself: "/d/dl/" gives "/d/dl/_", whose parent is "/d/dl". Canonical forms resolve ".."
        // and symbolic links before comparing.
        File base = new File(basePath + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        // Walks the target's ancestors, starting from its parent, and returns true on the first
        // that equals the base; a name such as "../a.txt" resolves outside the base, so no
        // ancestor matches and the result is false.
        for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(base)) {
                return true;
            }
        }
        return false;
    }

    // Base64-decodes the text and returns the part after the separator; on failure returns the input.
    public static String decodeText(String s) {
        String s2;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Collections.emptyList();
            s2 = new String(bytes);
            marker();
            Calendar.getInstance();
            String[] split = s2.split("");
            SystemClock.elapsedRealtime();
            s2 = split[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        ViewConfiguration.getLongPressTimeout();
        marker();
        Resources.getSystem();
        marker();
        String s3 = s2.replace("\\'", "'");
        Parcel.obtain();
        marker();
        noop("", "");
        marker();
        System.nanoTime();
        String replace = s3.replace("", "\n");
        Parcel.obtain();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        noop("", "");
        String replace2 = replace.replace("", "");
        Collections.emptySet();
        marker();
        return replace2;
    }

    @Override
    public void run() {
        marker();
        TimeUnit.values();
        // Each constant is decoded twice, by decodeText and then by StringDecoder.decodeSegment.
        String basePath = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Calendar.getInstance();
        String folderPath = StringDecoder.decodeSegment(decodeText(""));
        marker();
        noop("",
                "");
        String memoryErrorMessage = StringDecoder.decodeSegment(decodeText(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        String namePrefix = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Executors.defaultThreadFactory();
        String nameChars = StringDecoder.decodeSegment(decodeText(""));
        marker();
        noop(":", ":");
        marker();
        noop(";", ";");
        String url = this.url;
        marker();
        System.nanoTime();
        marker();
        String invalidNameMessage = StringDecoder.decodeSegment(decodeText(""));
        marker();
        System.nanoTime();
        String fileName = this.fileName;
        marker();
        Calendar.getInstance();
        String requestedPermission = StringDecoder.decodeSegment(decodeText(""));
        Activity activity = this.activity;
        marker();
        System.nanoTime();
        String checkedPermission = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Executors.defaultThreadFactory();
        marker();
        noop("",
                "");
        String placeholderSuffix = StringDecoder.decodeSegment(decodeText(""));
        switch (this.mode) {
            case 0:
            {
                save: {
                    try {
                        // Above API 21 both permissions are requested when the checked one is
                        // missing. The request does not wait for the user's answer, so the
                        // following check alone decides whether this run saves anything.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionRequester.requestPermissions(activity, new String[]{requestedPermission, checkedPermission});
                        }
                        if (((BrowserActivity) activity).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                // url is a data URL: the MIME type lies between ':' and ';'
                                String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                // MimeTypeMap turns a type such as image/png into png; an unknown
                                // type gives null, which aborts with the invalid-name toast.
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    AppHelper.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                StringBuilder sb = new StringBuilder();
                                Random random = new Random();
                                StringBuilder suffix = new StringBuilder(4);
                                // Picks four characters from the first 36 of nameChars, giving a
                                // name such as namePrefix + "k3x9" + ".png"; a nameChars shorter
                                // than 36 makes charAt throw, which the outer catch turns into the
                                // failure toast.
                                for (int n = 0; n < 4; n++) {
                                    suffix.append(nameChars.charAt(random.nextInt(36)));
                                }
                                fileName = sb.append(new StringBuilder(namePrefix).append(suffix).toString()).append(".").append(extension).toString();
                            }
                            // Supplied names are checked too: any name without a dot is refused
                            // and nothing is written.
                            if (!fileName.contains(".")) {
                                AppHelper.showToast(activity, invalidNameMessage);
                            } else {
                                // Keeps only the text after the first comma, the payload of a data
                                // URL such as data:image/png;base64,AAAA; a URL with no comma
                                // passes unchanged.
                                if (url.contains(",")) {
                                    try {
                                        url = url.substring(url.indexOf(",") + 1);
                                    } catch (OutOfMemoryError outOfMemoryError) {
                                        AppHelper.showToast(activity, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                File folder = new File(folderPath);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                // The path is joined by plain concatenation, so a name coming from
                                // the page is checked by isInsideBase before anything is written.
                                String path = basePath + fileName;
                                if (!isInsideBase(basePath, path)) {
                                    AppHelper.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                AppConfig.download(url, path);
                                // Renames the saved file with the extension FileHelper detects,
                                // and updates path so the toast and openFile use the new name.
                                if (path.endsWith(placeholderSuffix)) {
                                    new FileHelper(activity);
                                    String renamedPath = path.replace(placeholderSuffix, "." + FileHelper.getExtension(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }
                                AppHelper.showToast(activity, String.format(activity.getString(2131492918), path));
                                PrefKeys.openFile(activity, new File(path));
                            }
                        }
                    } catch (Exception e) {
                        marker();
                        Thread.yield();
                        AppHelper.showToast(activity, StringDecoder.decodeSegment(decodeText("")));
                    }
                }
                marker();
                return;
            }
            default:
            {
                save: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionRequester.requestPermissions(activity, new String[]{requestedPermission, checkedPermission});
                        }
                        if (((BrowserActivity) activity).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                // url is a data URL: the MIME type lies between ':' and ';'
                                String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    AppHelper.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                StringBuilder sb = new StringBuilder();
                                Random random = new Random();
                                StringBuilder suffix = new StringBuilder(4);
                                for (int n = 0; n < 4; n++) {
                                    // Same four-character random suffix as the first branch,
                                    // needing at least 36 characters in nameChars.
                                    suffix.append(nameChars.charAt(random.nextInt(36)));
                                }
                                fileName = sb.append(new StringBuilder(namePrefix).append(suffix).toString()).append(".").append(extension).toString();
                            }
                            if (!fileName.contains(".")) {
                                AppHelper.showToast(activity, invalidNameMessage);
                            } else {
                                if (url.contains(",")) {
                                    try {
                                        url = url.substring(url.indexOf(",") + 1);
                                    } catch (OutOfMemoryError outOfMemoryError) {
                                        AppHelper.showToast(activity, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                File folder = new File(folderPath);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                String path = basePath + fileName;
                                // The containment check guards the concatenated path here as well
                                // before the download writes anything.
                                if (!isInsideBase(basePath, path)) {
                                    AppHelper.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                AppConfig.download(url, path);
                                // Same placeholder rename as the first branch, with path
                                // reassigned for the toast and openFile.
                                if (path.endsWith(placeholderSuffix)) {
                                    new FileHelper(activity);
                                    String renamedPath = path.replace(placeholderSuffix, "." + FileHelper.getExtension(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }
                                AppHelper.showToast(activity, String.format(activity.getString(2131492918), path));
                                PrefKeys.openFile(activity, new File(path));
                            }
                        }
                    } catch (Exception e) {
                        marker();
                        noop("",
                                "");
                        AppHelper.showToast(activity, StringDecoder.decodeSegment(decodeText("")));
                    }
                }
                marker();
                return;
            }
        }
    }
}
