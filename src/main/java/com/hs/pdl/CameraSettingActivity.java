package com.hs.pdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Settings list opened from the camera screen; its rows open the remote-control and video
 * quality screens.
 */
public class CameraSettingActivity extends Activity implements View.OnClickListener {
    /**
     * The back icon and two rows; onClick tells them apart by view id.
     */
    private View remotecontrol, videoquality;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camerasetting);
        initView();
    }

    /**
     * Finds the back icon and the two rows and registers this activity as their click listener.
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.ibtn_setting);
        remotecontrol = findViewById(R.id.remotecontrol);
        videoquality = findViewById(R.id.videoquality);

        img_back.setOnClickListener(this);
        remotecontrol.setOnClickListener(this);
        videoquality.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon only finishes, which returns to whatever screen started this one.
            case R.id.ibtn_setting:
                finish();
                break;
            case R.id.remotecontrol:
                // This screen stays underneath, so backing out of the row's screen lands here
                // again.
                startActivity(new Intent(this, RomotControlActivity.class));
                break;
            case R.id.videoquality:
                startActivity(new Intent(this, VideoQualityActivity.class));
                break;
            default:
                break;
        }
    }
}
