package com.selvenor.externalreadpermissionhelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pdalife.modmenu.ServicePDALIFE;
import com.oblavio.app.Main;
import com.oblavio.app.R;

public class PermissionRequestActivity extends AppCompatActivity {
    
    enum eState {
        CHECK_PERMISSION,
        ASK_PERMISSION,
        DENIED_PERMISSIONS_ALWAYS
    }

    private static final int OPEN_APP_PERMISSION_REQUEST = 64321;
    private static final int READ_PERMISSION_REQUEST_CODE = 12346;

    private TextView mMessageTextView;
    private Button mSettingsButton;

    private eState mState = eState.CHECK_PERMISSION;

    protected void onCreate(Bundle savedInstanceState) {
        Start();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permissionrequest);
        mMessageTextView = findViewById(R.id.message);
        mSettingsButton = findViewById(R.id.settings);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No runtime permission model below Android 6.0, go straight to the game activity
            TransitionToGameActivity();
        } else {
            mState = eState.CHECK_PERMISSION;
            int readPermissionState = GetCurrentReadPermissionStatus();

            if (readPermissionState == PackageManager.PERMISSION_GRANTED) {
                TransitionToGameActivity();
            } else {
                mState = eState.ASK_PERMISSION;
                UpdateView();
            }
        }
    }

    private void TransitionToGameActivity() {

        Intent intent = new Intent(this, Main.class);

        startActivity(intent);
    }

    private int GetCurrentReadPermissionStatus() {
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void UpdateView() {
        mSettingsButton.setVisibility(View.INVISIBLE);
        mMessageTextView.setVisibility(View.INVISIBLE);
        mSettingsButton.setEnabled(false);
        mMessageTextView.setText("");

        switch (mState) {
            case CHECK_PERMISSION:
                break;
            case ASK_PERMISSION:
                mMessageTextView.setVisibility(View.VISIBLE);
                mMessageTextView.setText(R.string.permissionExplanationMessage);
                break;
            case DENIED_PERMISSIONS_ALWAYS:
                mMessageTextView.setVisibility(View.VISIBLE);
                mMessageTextView.setText(R.string.permissionsDeniedMessage);
                mSettingsButton.setVisibility(View.VISIBLE);
                mSettingsButton.setEnabled(true);
                break;
        }
    }

    public void RunLogic() {
        switch (mState) {
            case ASK_PERMISSION:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
                break;
            case DENIED_PERMISSIONS_ALWAYS:
                finish();
                break;
        }
    }

    public void screenTapped(View v) {
        RunLogic();
    }

    public void onSettingsButtonClicked(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, OPEN_APP_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case READ_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TransitionToGameActivity();
                } else {
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

                    if (!showRationale) {
                        // User also checked "never ask again"; point them to the app settings
                        mState = eState.DENIED_PERMISSIONS_ALWAYS;
                    } else {
                        mState = eState.ASK_PERMISSION;
                    }
                    UpdateView();
                }
                break;
            }
            default: {
                Log.e("PERMS", "Undefined permission request code: " + requestCode);
                break;
            }
        }
    }

    public void Start() {
        System.loadLibrary("MemoryPDALIFE");
        //Check if the application has draw over other apps permission or not?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {

            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
        } else {
            startService(new Intent(PermissionRequestActivity.this, ServicePDALIFE.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {

            //Check if the permission is granted or not; the settings screen returns no OK result.
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(PermissionRequestActivity.this, ServicePDALIFE.class));
            } else { //Permission is not available
                Toast.makeText(this,
                        "Draw over other app permission not available. Closing the application",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == OPEN_APP_PERMISSION_REQUEST) {
            if (GetCurrentReadPermissionStatus() == PackageManager.PERMISSION_GRANTED) {
                TransitionToGameActivity();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private static final int OVERLAY_PERMISSION_REQUEST = 2002;

}
