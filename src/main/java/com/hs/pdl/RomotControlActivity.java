/*
 * Shows six selectable rows and marks the chosen one with a check icon. The choice lives in the
 * static MyApp.romorcontrol and is also saved to the "test" preferences. initView reads the static
 * field once to place the first mark, then wires every row and the back button to onClick. onClick
 * swaps the icons, updates the static field and writes the value. This class never reads the
 * preference back, so whatever sets MyApp.romorcontrol elsewhere decides which row is marked when
 * the screen opens.
 */
package com.hs.pdl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class RomotControlActivity extends Activity implements View.OnClickListener {
    private View remotecontrol_fast, remotecontrol_fast1, remotecontrol_fast2,
            remotecontrol_fast3, remotecontrol_fast4, remotecontrol_fast5;
    private ImageView img_back, img, img1, img2, img3, img4, img5;
    /**
     * Opened in initView with the same "test" name and private mode that the video quality screen
     * uses, so the "remotecontrol" and "videoquality" keys share one preference file.
     */
    private SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remotecontrol);
        initView();
    }

    private void initView() {
        mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);

        img_back = (ImageView) findViewById(R.id.ibtn_setting);
        remotecontrol_fast = findViewById(R.id.remotecontrol_fast);
        remotecontrol_fast1 = findViewById(R.id.remotecontrol_fast1);
        remotecontrol_fast2 = findViewById(R.id.remotecontrol_fast2);
        remotecontrol_fast3 = findViewById(R.id.remotecontrol_fast3);
        remotecontrol_fast4 = findViewById(R.id.remotecontrol_fast4);
        remotecontrol_fast5 = findViewById(R.id.remotecontrol_fast5);

        img = (ImageView) findViewById(R.id.img);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);

        // Values 0 to 5 map in order to img through img5. Any other value matches no branch, so
        // every row starts unmarked.
        if (MyApp.romorcontrol == 0) {
            img.setImageResource(R.drawable.ic_save);
        } else if (MyApp.romorcontrol == 1) {
            img1.setImageResource(R.drawable.ic_save);
        } else if (MyApp.romorcontrol == 2) {
            img2.setImageResource(R.drawable.ic_save);
        } else if (MyApp.romorcontrol == 3) {
            img3.setImageResource(R.drawable.ic_save);
        } else if (MyApp.romorcontrol == 4) {
            img4.setImageResource(R.drawable.ic_save);
        } else if (MyApp.romorcontrol == 5) {
            img5.setImageResource(R.drawable.ic_save);
        }

        // All seven views share this activity as their listener, and onClick tells them apart only
        // by view id. A new row needs an id, a field, a listener here and a case there.
        img_back.setOnClickListener(this);
        remotecontrol_fast.setOnClickListener(this);
        remotecontrol_fast1.setOnClickListener(this);
        remotecontrol_fast2.setOnClickListener(this);
        remotecontrol_fast3.setOnClickListener(this);
        remotecontrol_fast4.setOnClickListener(this);
        remotecontrol_fast5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_setting:
                finish();
                break;
            // Each row case clears the other five images with a null bitmap before setting its own
            // check, so exactly one row is marked afterwards. For example, tapping
            // remotecontrol_fast3 leaves only img3 checked and stores 3.
            case R.id.remotecontrol_fast:
                img.setImageResource(R.drawable.ic_save);
                img1.setImageBitmap(null);
                img2.setImageBitmap(null);
                img3.setImageBitmap(null);
                img4.setImageBitmap(null);
                img5.setImageBitmap(null);
                MyApp.romorcontrol = 0;
                break;
            case R.id.remotecontrol_fast1:
                img.setImageBitmap(null);
                img1.setImageResource(R.drawable.ic_save);
                img2.setImageBitmap(null);
                img3.setImageBitmap(null);
                img4.setImageBitmap(null);
                img5.setImageBitmap(null);
                MyApp.romorcontrol = 1;
                break;
            case R.id.remotecontrol_fast2:
                img.setImageBitmap(null);
                img1.setImageBitmap(null);
                img2.setImageResource(R.drawable.ic_save);
                img3.setImageBitmap(null);
                img4.setImageBitmap(null);
                img5.setImageBitmap(null);
                MyApp.romorcontrol = 2;
                break;
            case R.id.remotecontrol_fast3:
                img.setImageBitmap(null);
                img1.setImageBitmap(null);
                img2.setImageBitmap(null);
                img3.setImageResource(R.drawable.ic_save);
                img4.setImageBitmap(null);
                img5.setImageBitmap(null);
                MyApp.romorcontrol = 3;
                break;
            case R.id.remotecontrol_fast4:
                img.setImageBitmap(null);
                img1.setImageBitmap(null);
                img2.setImageBitmap(null);
                img3.setImageBitmap(null);
                img4.setImageResource(R.drawable.ic_save);
                img5.setImageBitmap(null);
                MyApp.romorcontrol = 4;
                break;
            case R.id.remotecontrol_fast5:
                img.setImageBitmap(null);
                img1.setImageBitmap(null);
                img2.setImageBitmap(null);
                img3.setImageBitmap(null);
                img4.setImageBitmap(null);
                img5.setImageResource(R.drawable.ic_save);
                MyApp.romorcontrol = 5;
                break;
            default:
                break;
        }
        // Runs after every click, including the back button and the default case, so it may write
        // back an unchanged value. commit writes synchronously on the UI thread before onClick
        // returns.
        SharedPreferences.Editor mySharedPreferencesEditor = mySharedPreferences.edit();
        mySharedPreferencesEditor.putInt("remotecontrol", MyApp.romorcontrol);
        mySharedPreferencesEditor.commit();
    }
}
