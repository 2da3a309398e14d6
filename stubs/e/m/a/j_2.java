// Shim for zxing-android-embedded's CaptureManager under its obfuscated name e.m.a.j_2 (the library's
// own name): the served com.journeyapps.barcodescanner.CaptureManager, with m = initializeFromIntent,
// i = decode, x = onResume, v = onPause, u = onDestroy, y = onSaveInstanceState.
package e.m.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class j_2 extends CaptureManager {

    public j_2(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void m(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public void i() {
        decode();
    }

    public void x() {
        onResume();
    }

    public void v() {
        onPause();
    }

    public void u() {
        onDestroy();
    }

    public void y(Bundle outState) {
        onSaveInstanceState(outState);
    }
}
