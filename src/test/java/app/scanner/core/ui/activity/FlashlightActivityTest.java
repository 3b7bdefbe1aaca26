/*
 * Robolectric tests for decoding a code from an image file: png writes a 200×200 PNG into the app
 * cache, blank white or carrying a QR code drawn with ZXing. scan starts FlashlightActivity with
 * the file path in the "imagePath" extra. It then idles the main looper until the activity
 * finishes after its worker reports back. The tests tell success from failure by the number of
 * toasts shown.
 */
package app.scanner.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /**
     * Returns a PNG file in the app cache dir; a null qrText leaves the image plain white, so no
     * code can be found in it.
     */
    private static File png(String name, String qrText) throws Exception {
        int size = 200;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (qrText != null) {
            // QRCodeWriter scales the code, quiet zone included, to the requested 200×200, so each
            // matrix cell maps to exactly one pixel.
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect and the black and white
            // pixels survive exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the activity on the image and idles the main looper until the worker's answer finishes it. */
    private static FlashlightActivity scan(File image) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashlightActivity.class)
                .putExtra("imagePath", image.getPath());
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class, intent).setup().get();
        // Up to 20 seconds, idling every 10 ms so the worker's posted answer can run on the main
        // thread.
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserted after the loop, since the loop also ends when the deadline passes.
        assertTrue(activity.isFinishing());
        // The progress dialog must be dismissed before the activity finishes.
        assertFalse(activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void decodedQrCodeFinishesWithoutErrorToast() throws Exception {
        scan(png("qr.png", "HELLO 123"));
        // A decoded code finishes the activity without showing any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void imageWithoutCodeShowsToastAndFinishes() throws Exception {
        scan(png("blank.png", null));
        // Exactly one toast, the failure message, then the activity finishes.
        assertEquals(1, ShadowToast.shownToastCount());
        // The message is a hidden string, stripped to "".
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
