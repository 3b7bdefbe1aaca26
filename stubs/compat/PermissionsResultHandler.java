// Stand-in for androidx.core's ActivityCompat.OnRequestPermissionsResultCallback.
package compat;

public interface PermissionsResultHandler {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
