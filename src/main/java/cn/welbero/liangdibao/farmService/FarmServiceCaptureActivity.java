/*
 * Full-screen barcode scanner built on the ZXing embedded library. A CaptureManager is bound to
 * the DecoratedBarcodeView, set up from the launching intent and any saved state, and then
 * started. Each lifecycle callback forwards to the manager, so scanning pauses, resumes, saves its
 * state and is released along with the activity. The back key closes the scanner, and torch
 * changes appear as toasts.
 */
package cn.welbero.liangdibao.farmService;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.journeyapps.barcodescanner.CaptureManager;

public class FarmServiceCaptureActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the scanner layout is shown full screen from the start.
        this.getWindow().setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_farm_service_capture);

        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.setTorchListener(this);

        captureManager = new CaptureManager(this,barcodeView);
        // Must come before decode(): it applies the scan options carried by the intent and
        // restores state after the activity is recreated.
        captureManager.initializeFromIntent(getIntent(),savedInstanceState);
        captureManager.decode();
    }

    public final void closeScanner(){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closeScanner();
            return true;
        }else{
            // Other keys go to the scanner view first and reach the default handling only if the
            // view does not consume them.
            return (barcodeView.onKeyDown(keyCode,event) || super.onKeyDown(keyCode,event));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads pass only outState to the manager; the persistable bundle is left to
        // the superclass.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onTorchOn() {
        Toast.makeText(this, "torch on", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTorchOff() {
        Toast.makeText(this, "torch off", Toast.LENGTH_LONG).show();
    }
}
