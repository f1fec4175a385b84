/*
 * Lets the user pick one of three video quality levels, marks the choice with a check icon and
 * stores it in the "test" preferences under "videoquality". initView loads the saved level, places
 * the mark and wires the rows; onClick moves the mark, updates qualityVideo and saves it.
 */
package com.hs.pdl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class VideoQualityActivity extends Activity implements View.OnClickListener {
    private View videoquality_hight, videoquality_middle, videoquality_low;
    private ImageView img_back, img1, img2, img3;
    /**
     * Stored code of the chosen row: 1 for the top row, 2 for the middle row and 0 for the low
     * row. The codes do not follow the row order, so check both initView and onClick before adding
     * a level.
     */
    private int qualityVideo;
    private SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoquality);
        initView();
    }

    private void initView() {
        mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
        // A missing key yields 1, so a first launch shows the top row as selected.
        qualityVideo = mySharedPreferences.getInt("videoquality", 1);

        img_back = (ImageView) findViewById(R.id.ibtn_setting);
        videoquality_hight = findViewById(R.id.videoquality_hight);
        videoquality_middle = findViewById(R.id.videoquality_middle);
        videoquality_low = findViewById(R.id.videoquality_low);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        if (qualityVideo == 1) {
            img1.setImageResource(R.drawable.ic_save);
        } else if (qualityVideo == 2) {
            img2.setImageResource(R.drawable.ic_save);
        } else if (qualityVideo == 0) {
            img3.setImageResource(R.drawable.ic_save);
        }

        img_back.setOnClickListener(this);
        videoquality_hight.setOnClickListener(this);
        videoquality_middle.setOnClickListener(this);
        videoquality_low.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_setting:

                finish();
                break;
            case R.id.videoquality_hight:
                img1.setImageResource(R.drawable.ic_save);
                img2.setImageBitmap(null);
                img3.setImageBitmap(null);
                qualityVideo = 1;

                break;
            case R.id.videoquality_middle:
                img1.setImageBitmap(null);
                img2.setImageResource(R.drawable.ic_save);
                img3.setImageBitmap(null);
                qualityVideo = 2;

                break;
            case R.id.videoquality_low:
                img1.setImageBitmap(null);
                img2.setImageBitmap(null);
                img3.setImageResource(R.drawable.ic_save);
                qualityVideo = 0;
                break;
            default:
                break;
        }
        // Saved after every click, back button included; in that case the value loaded in initView
        // is written back unchanged.
        SharedPreferences.Editor mySharedPreferencesEditor = mySharedPreferences.edit();
        mySharedPreferencesEditor.putInt("videoquality", qualityVideo);
        mySharedPreferencesEditor.commit();
    }
}
