/*
 * Checks the settings screens under Robolectric. The camera's settings button and the settings
 * screen's two rows must start the expected activities. The remote-control and video-quality
 * screens must each mark one row and save the choice in the "test" preferences, which MyApp reads
 * back at start.
 */
package com.hs.pdl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.hs.pdl.camera.CameraAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Uses the same preferences file and mode that MyApp.onCreate reads.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("test", Activity.MODE_PRIVATE);

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The index of the one marked slot, or -1 when none or several are marked. */
    private static int marked(Activity activity, int... slots) {
        int marked = -1, count = 0;
        for (int i = 0; i < slots.length; i++) {
            Drawable mark = ((ImageView) activity.findViewById(slots[i])).getDrawable();
            // A slot counts as marked when it holds a BitmapDrawable with a bitmap. With slots 1
            // and 3 both marked, count ends at 2 and the result is -1.
            if (mark instanceof BitmapDrawable && ((BitmapDrawable) mark).getBitmap() != null) {
                marked = i;
                count++;
            }
        }
        return count == 1 ? marked : -1;
    }

    @Test
    public void settingsOpensFromCameraAndOpensBothScreens() {
        CameraAty camera = start(CameraAty.class);
        camera.findViewById(R.id.btn_setting).performClick();
        assertEquals(CameraSettingActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // Robolectric only records the intent, so the settings screen is built here rather than
        // taken from the camera.
        CameraSettingActivity settings = start(CameraSettingActivity.class);
        settings.findViewById(R.id.remotecontrol).performClick();
        assertEquals(RomotControlActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call takes one recorded intent. Each is read right after its
        // click, so the two rows' intents don't mix.
        settings.findViewById(R.id.videoquality).performClick();
        assertEquals(VideoQualityActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteControlMarksOneRowSavesItAndMyAppBringsItBack() {
        int[] slots = {R.id.img, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
        RomotControlActivity remote = start(RomotControlActivity.class);
        assertEquals(0, marked(remote, slots));
        remote.findViewById(R.id.remotecontrol_fast3).performClick();
        assertEquals(3, marked(remote, slots));
        assertEquals(3, preferences.getInt("remotecontrol", -1));

        // Clearing the static first means the mark on row 3 below can only come from onCreate
        // reading the saved value.
        MyApp.romorcontrol = 0;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(3, marked(start(RomotControlActivity.class), slots));
    }

    @Test
    public void videoQualityStartsHighAndSavesLowAsZero() {
        int[] slots = {R.id.img1, R.id.img2, R.id.img3};
        VideoQualityActivity quality = start(VideoQualityActivity.class);
        assertEquals(0, marked(quality, slots));
        quality.findViewById(R.id.videoquality_low).performClick();
        assertEquals(2, marked(quality, slots));
        // The low row is slot 2 on screen yet is saved as 0, so the stored value is not the slot
        // index.
        assertEquals(0, preferences.getInt("videoquality", -1));
    }
}
