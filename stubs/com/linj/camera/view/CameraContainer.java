/*
 * Stand-in for the camera library's preview container (com.linj), which no registry serves: the
 * members that the app calls, doing the work with Android's own Camera and MediaRecorder.
 */
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.linj.FileOperateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {
	private static final String TAG = "CameraContainer";

	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap thumBitmap);

		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}

	private Camera mCamera;
	private int mCameraId = 0;
	private SurfaceHolder mHolder;
	private boolean mVideoMode = false;
	private CameraView.FlashMode mFlashMode = CameraView.FlashMode.OFF;
	private MediaRecorder mRecorder;
	private String mVideoPath;
	private String mRootPath;

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview);
	}

	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		openCamera();
	}

	@Override
	protected void onDetachedFromWindow() {
		mCamera.release();
		mCamera = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void openCamera() {
		mCamera = Camera.open(mCameraId);
		mCamera.setDisplayOrientation(90);
		setFlashMode(mFlashMode);
		startPreview();
	}

	private void startPreview() {
		if (mHolder == null || mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			Log.e(TAG, "preview display", e);
		}
		mCamera.startPreview();
	}

	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		mCameraId = 1 - mCameraId;
		mCamera.release();
		openCamera();
	}

	/** Toggles photo and video mode. */
	public void switchMode(int mode) {
		mVideoMode = !mVideoMode;
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setRecordingHint(mVideoMode);
		mCamera.setParameters(parameters);
	}

	public CameraView.FlashMode getFlashMode() {
		return mFlashMode;
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		mFlashMode = flashMode;
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters.getSupportedFlashModes() != null) {
			// The enum names are Camera.Parameters' "on", "off" and "auto" in upper case.
			parameters.setFlashMode(flashMode.name().toLowerCase());
			mCamera.setParameters(parameters);
		}
	}

	/**
	 * Takes a JPEG into the photo folder and its 213 x 213 thumbnail into the thumbnail folder;
	 * the listener gets the thumbnail, or null when the picture does not decode.
	 */
	public void takePicture(final TakePictureListener listener) {
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				String name = System.currentTimeMillis() + ".jpg";
				save(FileOperateUtil.TYPE_IMAGE, name, data, null);
				Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
				Bitmap thumbnail = null;
				if (picture != null) {
					thumbnail = ThumbnailUtils.extractThumbnail(picture, 213, 213);
					save(FileOperateUtil.TYPE_THUMBNAIL, name, null, thumbnail);
				}
				camera.startPreview();
				listener.onTakePictureEnd(thumbnail);
				listener.onAnimtionEnd(thumbnail, false);
			}
		});
	}

	/** Records into a new ".mp4" in the video folder; false when the recorder fails. */
	public boolean startRecord() {
		mVideoPath = new File(FileOperateUtil.getFolderPath(getContext(),
				FileOperateUtil.TYPE_VIDEO, mRootPath), System.currentTimeMillis() + ".mp4")
				.getAbsolutePath();
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setOutputFile(mVideoPath);
		if (mHolder != null) {
			mRecorder.setPreviewDisplay(mHolder.getSurface());
		}
		try {
			mRecorder.prepare();
			mRecorder.start();
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "record", e);
			releaseRecorder();
			return false;
		}
	}

	/** Stops recording and hands the listener the video's thumbnail, saved as "video....jpg". */
	public void stopRecord(TakePictureListener listener) {
		mRecorder.stop();
		releaseRecorder();
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(mVideoPath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		if (thumbnail != null) {
			save(FileOperateUtil.TYPE_THUMBNAIL, "video" + System.currentTimeMillis() + ".jpg",
					null, thumbnail);
		}
		listener.onAnimtionEnd(thumbnail, true);
	}

	private void releaseRecorder() {
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();
	}

	/** Writes data, or bitmap as a JPEG, to name in the folder of type under the root. */
	private void save(int type, String name, byte[] data, Bitmap bitmap) {
		File file = new File(FileOperateUtil.getFolderPath(getContext(), type, mRootPath), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(data);
			}
		} catch (IOException e) {
			Log.e(TAG, "save " + file, e);
		}
	}
}
