package app.scanner.core.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import app.dialog.ActivityTarget;
import app.task.TaskRunnable;
import app.web.handler.PageHandler;

/**
 * Decodes the QR code in the image file given as the "imagePath" extra: TaskRunnable 14 runs on a
 * worker thread and PageHandler (mode 1) answers its result.
 */
public class FlashlightActivity extends Activity implements ActivityTarget {

    public String imagePath;
    public PageHandler helper;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        helper = new PageHandler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        new Thread(new TaskRunnable(14, this)).start();
    }
}
