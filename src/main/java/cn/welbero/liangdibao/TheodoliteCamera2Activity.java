/*
 * Hosts a CameraPreview that runs only while the activity is resumed: onResume starts it after
 * super, and onPause stops it before super. takePic asks the preview to capture; its single View
 * parameter matches the signature layout onClick handlers use.
 */
package cn.welbero.liangdibao;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.tool.CameraPreview;

public class TheodoliteCamera2Activity extends AppCompatActivity {

    public CameraPreview cameraPreview ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theodolite_camera2);

        cameraPreview = findViewById(R.id.fragment_camera_camera_preview2) ;


    }
    public void takePic(View v) {
        cameraPreview.takePicture() ;
    }

    @Override
    public void onPause() {
        cameraPreview.stopPreview() ;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraPreview.startPreview(this) ;
    }
}
