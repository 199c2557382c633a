/*
 * Lets activities ask at run time for the microphone, camera and external storage permissions they
 * do not yet hold. checkCameraAndMicPermission collects the missing ones through the private check
 * helpers and sends them in one request tagged REQUEST_CODE. The system then calls
 * onRequestPermissionsResult with that code.
 */
package com.zallazo.onlyclass;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Tags the permission request so its result can be matched in onRequestPermissionsResult.
     */
    static final int REQUEST_CODE = 1;

    protected void checkCameraAndMicPermission(){
        // Before Android 6.0 (API 23) permissions are granted at install time, so there is nothing
        // to ask for at run time.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        List<String> permissions = new ArrayList<>();
        if(!checkPermissionAudioRecorder()){
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!checkPermissionCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if(!checkPermissionStorage()){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(!checkPermissionStorage()){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // When every permission is already held, no request is made, so no system dialog appears.
        if (permissions.size() < 1) {
            return;
        }

        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Each check helper returns true only when checkSelfPermission reports PERMISSION_GRANTED for
     * its permission.
     */
    private boolean checkPermissionAudioRecorder() {
        int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if(recordPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    private boolean checkPermissionCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(cameraPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    private boolean checkPermissionStorage() {
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(storagePermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results carrying REQUEST_CODE are looked at and forwarded to the superclass;
        // results with any other code return without reaching it.
        if (requestCode == REQUEST_CODE) {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index]);
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
