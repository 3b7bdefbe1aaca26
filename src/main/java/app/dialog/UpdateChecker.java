/*
 * Checks a remote XML file for a different build number and, if the installed version code
 * differs, shows a blocking update dialog. Unless forceCheck is set, run first returns early when
 * a stored preference already holds today's date. It then downloads updateUrl into memory, parses
 * it with DOCTYPE declarations refused, and reads four elements: the version, a lowercased cancel
 * value, a message and an update target. The positive button gets this checker and the target, and
 * the negative button gets the cancel value. The preference names, tag names, title and message
 * prefix all come through decodeText and StringDecoder.decodeSegment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.web.shell.BrowserActivity;
import browser.core.ui.R;
import app.web.shell.StringDecoder;

import app.webui.DialogClickListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {

    public final BrowserActivity context;
    /**
     * When true, the once-per-day check in run is skipped and the download always happens.
     */
    public final boolean forceCheck;
    public final String updateUrl;

    public UpdateChecker(boolean forceCheck, BrowserActivity context, String updateUrl) {
        this.forceCheck = forceCheck;
        this.context = context;
        this.updateUrl = updateUrl;

        placeholder();
    }

    /**
     * Follows the same steps as the decoder in DialogActionListener with its own separator and
     * replacements; any exception returns the input unchanged.
     */
    public static String decodeText(String encrypted) {
        String decrypted;
        try {
            Collections.emptyList();
            byte[] decode = Base64.decode(encrypted, Base64.DEFAULT);
            System.nanoTime();
            decrypted = new String(decode);

            placeholder();
            Resources.getSystem();
            String[] splitted = decrypted.split("");
            Collections.emptyList();
            decrypted = splitted[1];
        } catch (Exception e) {
            placeholder();
            return encrypted;
        }

        Thread.yield();
        placeholder();
        Looper.getMainLooper();
        placeholder();
        staticInitT("'", "'");
        decrypted = decrypted.replace("\\'", "'");
        Looper.getMainLooper();
        placeholder();
        staticInitT("", "");
        placeholder();
        staticInitT("\n", "\n");
        decrypted = decrypted.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        placeholder();
        staticInitT("", "");
        placeholder();
        staticInitT("", "");
        decrypted = decrypted.replace("", "");
        Looper.getMainLooper();
        placeholder();

        return decrypted;
    }

    public static String placeholder() {
        return "";
    }

    public static void staticInitT(String a, String b) {}

    @Override
    public final void run() {
        BrowserActivity browserActivity = context;
        placeholder();
        if (!forceCheck) {
            placeholder();
            SharedPreferences sharedPreferences = browserActivity.getSharedPreferences(StringDecoder.decodeSegment(decodeText("")), Context.MODE_PRIVATE);
            placeholder();
            // Compares the stored string with today's date in the default date format; a missing
            // key yields the empty default, which never matches a formatted date.
            if (sharedPreferences.getString(StringDecoder.decodeSegment(decodeText("")), "").equals(DateFormat.getDateInstance().format(new Date()))) {
                placeholder();
                return;
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String response = "";
        // a failed download leaves the response empty
        download:
        {
            try (InputStream inputStream = ((HttpURLConnection) new URL(updateUrl).openConnection()).getInputStream()) {
                // Reads in 1024-byte chunks until read returns -1, appending each chunk to the
                // in-memory buffer.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                break download;
            }
            // toString turns the collected bytes into text with the platform default charset.
            response = byteArrayOutputStream.toString();
            placeholder();
            staticInitT("", "");
            if (response.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                // Exactly one character is dropped, whatever the length of the matched prefix.
                response = response.substring(1);
            }
        }

        placeholder();
        staticInitT("", "");
        String versionTag = StringDecoder.decodeSegment(decodeText(""));
        // An empty or failed download never contains the tag, so no parsing or dialog happens.
        if (response.contains(versionTag)) {
            Document document;
            String cancelValue;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support this feature
            }
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(response));
                document = builder.parse(inputSource);
                // Each lookup takes the first matching element; a missing element makes item(0)
                // null, and the resulting exception is caught below, so no dialog appears.
                String latestVersion = document.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                placeholder();
                staticInitT("", "");
                cancelValue = document.getElementsByTagName(StringDecoder.decodeSegment(decodeText(""))).item(0).getTextContent().toLowerCase().trim();
                placeholder();
                Thread.currentThread();
                String messageDetail = document.getElementsByTagName(StringDecoder.decodeSegment(decodeText(""))).item(0).getTextContent().trim();
                placeholder();
                staticInitT("", "");
                String updateTarget = document.getElementsByTagName(StringDecoder.decodeSegment(decodeText(""))).item(0).getTextContent().trim();
                StringBuilder versionBuilder = new StringBuilder().append("");
                long versionCode = 0;
                try {
                    // If the package lookup fails, versionCode stays 0 and the comparison runs
                    // against "0".
                    versionCode = browserActivity.getApplicationContext().getPackageManager().getPackageInfo(browserActivity.getPackageName(), 0).versionCode;
                } catch (Exception ignored) {
                    // ignore
                }

                // Any mismatch triggers the dialog, not only a higher remote number: installed 41
                // against remote "42" shows it, and so would remote "40".
                if (!versionBuilder.append(versionCode).toString().equals(latestVersion)) {
                    // Building and showing the dialog needs a Looper on this thread; prepare
                    // throws if the thread already has one, and the catch below reports that.
                    Looper.prepare();
                    AlertDialog dialog = new AlertDialog.Builder(browserActivity).create();
                    placeholder();
                    staticInitT("", "");
                    dialog.setTitle(StringDecoder.decodeSegment(decodeText("")));
                    placeholder();
                    staticInitT("", "");
                    dialog.setMessage(StringDecoder.decodeSegment(decodeText("")) + messageDetail);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, browserActivity.getString(R.string.update_button), new DialogClickListener(this, updateTarget, 1));
                    // The negative button receives the lowercased cancel value from the XML.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, browserActivity.getString(R.string.later_button), new app.actions.DialogClickListener(2, cancelValue));
                    // Not cancelable, so a back press or an outside touch does not dismiss the
                    // dialog.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DialogKeyListener(0));
                    dialog.show();
                    // loop blocks this thread and dispatches its messages, so run does not return
                    // while the loop runs.
                    Looper.loop();
                }

            } catch (Exception e) {
                // Parsing and lookup errors are only printed, and run then ends without a dialog.
                e.printStackTrace();
            }
        }

        placeholder();
    }
}
