/*
 * Runs the camera screen under Robolectric with native graphics and a camera shadow that returns a
 * real JPEG. It then checks the files saved under the "test" root and what the screen shows: the
 * newest thumbnail and its video icon at start, photo and thumbnail saving, recording on and off,
 * the flash cycle, switching cameras, and the album grid.
 */
package com.hs.pdl.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.hs.pdl.R;
import com.linj.FileOperateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraAtyTest.JpegCamera.class)
public class CameraAtyTest {
	/** Hands takePicture's JPEG callback a real 320 x 240 picture, where Robolectric's gives none. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Robolectric fills this with the Camera being shadowed, which the callback receives.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Only the JPEG callback runs, and at once, so everything it saves exists when
			// performClick returns.
			jpeg.onPictureTaken(jpeg(320, 240), camera);
		}
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap is enough; only its size and the fact that it decodes matter.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<File> files(Activity activity, int type, String ext) {
		return FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(activity, type, "test"), ext);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static Bitmap thumbnail(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.btn_thumbnail)).getDrawable()).getBitmap();
	}

	/**
	 * Reads a private field of the container view by reflection.
	 */
	private static <T> T container(Activity activity, String field) {
		return ReflectionHelpers.getField(activity.findViewById(R.id.container), field);
	}

	@Test
	public void startShowsTheNewestThumbnail() throws Exception {
		CameraAty none = start(CameraAty.class, null);
		// Before any thumbnail exists, the button's drawable is a BitmapDrawable holding no
		// bitmap.
		assertNull(thumbnail(none));
		String folder = FileOperateUtil.getFolderPath(none, FileOperateUtil.TYPE_THUMBNAIL, "test");
		// Newest by time is the video's, which neither name order puts first.
		String[] names = {"1.jpg", "video2.jpg", "z.jpg"};
		for (int i = 0; i < names.length; i++) {
			File file = new File(folder, names[i]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(jpeg(8, 8));
			}
			// The times are the base plus 2, 3 and 1 seconds, so video2.jpg is newest, while name
			// order puts 1.jpg or z.jpg first.
			file.setLastModified(1000000000000L + new int[] {2, 3, 1}[i] * 1000);
		}
		// A second screen is started so that it reads the files written above.
		CameraAty camera = start(CameraAty.class, null);
		assertNotNull(thumbnail(camera));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.videoicon).getVisibility());
	}

	@Test
	public void shutterSavesPhotoAndThumbnailAndShowsIt() {
		CameraAty camera = start(CameraAty.class, null);
		click(camera, R.id.btn_shutter_record);
		assertTrue(files(camera, FileOperateUtil.TYPE_IMAGE, ".jpg").get(0).length() > 0);
		Bitmap thumbnail = BitmapFactory.decodeFile(files(camera, FileOperateUtil.TYPE_THUMBNAIL, ".jpg").get(0).getPath());
		// The 320 x 240 picture from the shadow is cropped to a 213 x 213 square.
		assertEquals(213, thumbnail.getWidth());
		assertEquals(213, thumbnail.getHeight());
		assertNotNull(thumbnail(camera));
		assertEquals(View.GONE, camera.findViewById(R.id.videoicon).getVisibility());
	}

	@Test
	public void recordModeRecordsAndShutterLeavesIt() {
		CameraAty camera = start(CameraAty.class, null);
		// Only after two mode clicks is the recorder found recording; a third click stops it and
		// releases it.
		click(camera, R.id.btn_switch_mode);
		click(camera, R.id.btn_switch_mode);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) container(camera, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		String path = recorder.getOutputPath();
		// Type 3 is FileOperateUtil.TYPE_VIDEO, so the recording goes to the video folder.
		assertTrue(path, path.startsWith(FileOperateUtil.getFolderPath(camera, 3, "test")) && path.endsWith(".mp4"));
		click(camera, R.id.btn_switch_mode);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		click(camera, R.id.btn_switch_mode);
		// Read again, since a new recorder is made for this recording.
		recorder = shadowOf((MediaRecorder) container(camera, "mRecorder"));
		click(camera, R.id.btn_shutter_record);
		// The shutter pressed during recording ends it without taking a photo; only the next press
		// saves one.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(0, files(camera, FileOperateUtil.TYPE_IMAGE, ".jpg").size());
		click(camera, R.id.btn_shutter_record);
		assertEquals(1, files(camera, FileOperateUtil.TYPE_IMAGE, ".jpg").size());
	}

	@Test
	public void flashCyclesAndTheCameraFollows() {
		CameraAty activity = start(CameraAty.class, null);
		Camera camera = container(activity, "mCamera");
		Camera.Parameters parameters = camera.getParameters();
		// The container applies a flash mode only when the parameters list supported modes, so the
		// test supplies them.
		shadowOf(parameters).setSupportedFlashModes("on", "off", "auto");
		camera.setParameters(parameters);
		// Each click moves to the next mode in the order auto, on, off.
		for (String mode : new String[] {"auto", "on", "off"}) {
			click(activity, R.id.btn_flash_mode);
			assertEquals(mode, camera.getParameters().getFlashMode());
		}
	}

	@Test
	public void switchCameraOpensTheOtherCamera() {
		// Two registered cameras get past switchCamera's check for fewer than two.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		CameraAty camera = start(CameraAty.class, null);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(camera, R.id.btn_switch_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void albumShowsSavedThumbnailsOrItsEmptyText() {
		CameraAty camera = start(CameraAty.class, null);
		click(camera, R.id.btn_thumbnail);
		Intent album = shadowOf(camera).getNextStartedActivity();
		// The intent recorded from the thumbnail click is used to build the album, here and again
		// below.
		GridView grid = (GridView) start(AlbumAty.class, album).findViewById(R.id.album_grid);
		assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());

		click(camera, R.id.btn_shutter_record);
		// A new album screen is needed, since AlbumAty lists the files only in onCreate.
		grid = (GridView) start(AlbumAty.class, album).findViewById(R.id.album_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, grid.getEmptyView().getVisibility());
	}
}
