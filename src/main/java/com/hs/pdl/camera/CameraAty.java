/*
 * Camera screen that takes photos and records video through a CameraContainer and shows the latest
 * thumbnail. When started with a device address, it also drives a Bluetooth LE device from four
 * shot buttons. onCreate wires the views and binds BluetoothLeService; the ServiceConnection
 * stores the service and asks it to connect. The receiver registered in onResume sets mConnected
 * from connect and disconnect broadcasts. Shot buttons build a sixteen-byte frame stamped with the
 * counter num and write it through the service only while mConnected is true, and capture
 * callbacks refresh the thumbnail.
 */
package com.hs.pdl.camera;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.pdl.CameraSettingActivity;
import com.hs.pdl.R;
import com.hs.pdl.ble.BluetoothLeService;
import com.linj.FileOperateUtil;
import com.linj.album.view.FilterImageView;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;

import java.io.File;
import java.util.List;

/**
 * 照相机类
 * 
 */

public class CameraAty extends Activity implements View.OnClickListener,
		CameraContainer.TakePictureListener {
	/**
	 * Holds the camera preview, capture, recording and flash state. This activity forwards button
	 * presses to it and tracks the mode separately in the two flags below.
	 */
	private CameraContainer mContainer;


	/**
	 * mIsRecordMode tracks which mode the buttons are in, and isRecording tracks whether a
	 * recording is running. isRecording is set from startRecord's return value and cleared only in
	 * stopRecord.
	 */
	private boolean mIsRecordMode = false;
	private boolean isRecording = false;

	private ImageView mRecordShutterButton;
	private ImageView mSwitchCameraView;
	private ImageView mFlashView;
	private ImageView mSwitchModeButton;
	private ImageView mSettingView;
	private View mHeaderBar;
	private FaceDetector.Face[] faces;

	private FilterImageView mThumbView;
	private ImageView mVideoIconView;
	private String mSaveRoot;// 保存图片的跟路径

	private ImageView shot_setting1, shot_setting2, shot_setting3,
			shot_setting4;
	private View shot_setting_bar;
	private ImageView btn_ble;
	private TextView left, stop, right;
	public static final String TAG = "CameraAty";
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private String mDeviceName = "";
	private String mDeviceAddress = "";
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Counter written big-endian into indexes 4 and 5 of each outgoing frame and increased after
	 * every send. As a short it wraps from 32767 to -32768, which encodes as 0x80 0x00.
	 */
	private Short num = 1;
	/**
	 * Set only by mGattUpdateReceiver and false until the first connected broadcast arrives.
	 * Before that, the shot buttons change only their images.
	 */
	private boolean mConnected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera);

		// Both values come from the launching intent; either is null when that extra was not
		// supplied.
		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);
	
		


		mContainer = (CameraContainer) findViewById(R.id.container);
		mHeaderBar = findViewById(R.id.camera_header_bar);

		mThumbView = (FilterImageView) findViewById(R.id.btn_thumbnail);
		mVideoIconView = (ImageView) findViewById(R.id.videoicon);

		shot_setting_bar = findViewById(R.id.shot_setting_bar);
		btn_ble = (ImageView) findViewById(R.id.btn_ble);
		mRecordShutterButton = (ImageView) findViewById(R.id.btn_shutter_record);
		mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
		mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
		mSwitchModeButton = (ImageView) findViewById(R.id.btn_switch_mode);
		mSettingView = (ImageView) findViewById(R.id.btn_setting);


		shot_setting1 = (ImageView) findViewById(R.id.shot_setting1);
		shot_setting2 = (ImageView) findViewById(R.id.shot_setting2);
		shot_setting3 = (ImageView) findViewById(R.id.shot_setting3);
		shot_setting4 = (ImageView) findViewById(R.id.shot_setting4);

		mThumbView.setOnClickListener(this);
		mRecordShutterButton.setOnClickListener(this);

		mFlashView.setOnClickListener(this);
		mSwitchModeButton.setOnClickListener(this);
		mSwitchCameraView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		btn_ble.setOnClickListener(this);

		shot_setting1.setOnClickListener(this);
		shot_setting2.setOnClickListener(this);
		shot_setting3.setOnClickListener(this);
		shot_setting4.setOnClickListener(this);
		
		// The same test guards this bind, the register and unregister in onResume and onPause, and
		// the unbind in onDestroy. Because mDeviceAddress is assigned only in onCreate, each
		// binding and registration is paired with its release.
		if(mDeviceAddress!=null || "".equals(mDeviceAddress)){
			Intent gattServiceIntent = new Intent(CameraAty.this,
					BluetoothLeService.class);
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		}

		// Root name handed to the container and used again by initThumbnail to find the thumbnail
		// folder, so both must use the same value.
		mSaveRoot = "test";
		mContainer.setRootPath(mSaveRoot);
		initThumbnail();
	}

	/**
	 * 初始化缩略图
	 */
	private void initThumbnail() {
		// The first .jpg in the listed thumbnail folder becomes the button image, and a path
		// containing "video" shows the video badge over it. If decoding returns null, the button
		// keeps its current image. An empty or missing list clears the image.
		List<File> files = FileOperateUtil.listFiles(FileOperateUtil
				.getFolderPath(CameraAty.this, FileOperateUtil.TYPE_THUMBNAIL,
						mSaveRoot), ".jpg");
		if (files != null && files.size() > 0) {
			Bitmap thumbBitmap = BitmapFactory.decodeFile(files.get(0)
					.getAbsolutePath());
			if (thumbBitmap != null) {
				mThumbView.setImageBitmap(thumbBitmap);
				if (files.get(0).getAbsolutePath().contains("video")) {
					mVideoIconView.setVisibility(View.VISIBLE);
				} else {
					mVideoIconView.setVisibility(View.GONE);
				}
			}
		} else {
			mThumbView.setImageBitmap(null);
			mVideoIconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The four shot buttons act as a radio group: each case sets all four images, with only
		// the clicked one in its highlighted form, and while a device is connected sends the frame
		// whose byte 11 matches the clicked image.
		case R.id.shot_setting1:
			shot_setting1.setImageResource(R.drawable.disable_on);
			shot_setting2.setImageResource(R.drawable.selfie_03);
			shot_setting3.setImageResource(R.drawable.selfie_02);
			shot_setting4.setImageResource(R.drawable.selfie_01);
			if (mConnected) {
				sendStop();
			}
			break;
		case R.id.shot_setting2:
			shot_setting1.setImageResource(R.drawable.disable);
			shot_setting2.setImageResource(R.drawable.selfie_03_hover);
			shot_setting3.setImageResource(R.drawable.selfie_02);
			shot_setting4.setImageResource(R.drawable.selfie_01);
			if (mConnected) {
				sendLeft();
			}
			break;
		case R.id.shot_setting3:
			shot_setting1.setImageResource(R.drawable.disable);
			shot_setting2.setImageResource(R.drawable.selfie_03);
			shot_setting3.setImageResource(R.drawable.selfie_02_hover);
			shot_setting4.setImageResource(R.drawable.selfie_01);
			if (mConnected) {
				sendRight();
			}
			break;
		case R.id.shot_setting4:
			shot_setting1.setImageResource(R.drawable.disable);
			shot_setting2.setImageResource(R.drawable.selfie_03);
			shot_setting3.setImageResource(R.drawable.selfie_02);
			shot_setting4.setImageResource(R.drawable.selfie_01_on);
			if (mConnected) {
				sendOpen();
			}
			break;
		case R.id.btn_setting:// 跳到设置部分

			startActivity(new Intent(CameraAty.this, CameraSettingActivity.class));
			break;
		// In record mode this button starts or stops a recording. Outside record mode it only
		// switches into record mode without starting one, so entering the mode and recording take
		// two taps.
		case R.id.btn_switch_mode:
			if (mIsRecordMode)// 当前在录像模式
			{
				if (isRecording)// 正在录像 ,不能切换
				{
					stopRecord();
				} else// 不在录像中
				{
					isRecording = mContainer.startRecord();
				}
			} else// 当前非录像，切换为录像模式
			{
				mSwitchModeButton.setImageResource(R.drawable.video_on);
				mRecordShutterButton.setImageResource(R.drawable.camera_off);
				mIsRecordMode = true;
				mContainer.switchMode(5);
			}
			break;
		// In record mode the shutter stops any running recording and switches back to photo mode.
		// In photo mode it takes a picture with this activity as listener. Both mode changes pass
		// the same argument to switchMode.
		case R.id.btn_shutter_record:
			if (mIsRecordMode) {
				if (isRecording) {
					stopRecord();
				}

				mSwitchModeButton.setImageResource(R.drawable.video_off);
				mRecordShutterButton.setImageResource(R.drawable.camera_on);
				mIsRecordMode = false;
				mContainer.switchMode(5);
			} else {
				if (isRecording) {
					stopRecord();
				}
				mContainer.takePicture(this);
			}
			break;
		case R.id.btn_ble:// 展开-收缩
			if (shot_setting_bar.getVisibility() == View.VISIBLE) {
				shot_setting_bar.setVisibility(View.GONE);
			} else {
				shot_setting_bar.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_thumbnail:
			startActivity(new Intent(CameraAty.this, AlbumAty.class));
			break;
		case R.id.btn_flash_mode:
			// Cycles ON to OFF to AUTO to ON and updates the icon to match. If the container
			// reports any other mode, nothing changes.
			if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
				mContainer.setFlashMode(CameraView.FlashMode.OFF);
				mFlashView.setImageResource(R.drawable.flash_off);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
				mContainer.setFlashMode(CameraView.FlashMode.AUTO);
				mFlashView.setImageResource(R.drawable.flash_auto);

			} else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
				mContainer.setFlashMode(CameraView.FlashMode.ON);
				mFlashView.setImageResource(R.drawable.flash_on);
			}
			break;
		case R.id.btn_switch_camera:
			mContainer.switchCamera();
			break;

		default:
			break;
		}
	}

	/**
	 * Each send method builds the same sixteen-byte frame except for the literal values at indexes
	 * 9 and 11. Each writes the frame with the default write type, then advances num and shows a
	 * toast. shot_setting2 uses this one.
	 */
	private void sendLeft() {
		byte[] n = shortToByteArray(num);
		// With num at its starting value of 1, the counter bytes are 0x00 0x01, so the first frame
		// sent carries 0x00 0x01 at indexes 4 and 5.
		byte[] bb = { (byte) 0xFA, 0x01, 0x00, 0x0B, n[0], n[1], 0x00, 0x01,
				0x00, 0x01, 0x29, 0x03, 0x01, 0x00, 0x00, (byte) 0xAF };
		mBluetoothLeService.writeLlsAlertLevel(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, bb);
		// num advances after the write, so the frame just sent carries the old value and the next
		// one carries the new value.
		num = (short) (num + 1);
		Toast.makeText(this, "数据已经发送出去", Toast.LENGTH_SHORT).show();
	}

	private void sendStop() {
		byte[] n = shortToByteArray(num);
		byte[] bb = { (byte) 0xFA, 0x01, 0x00, 0x0B, n[0], n[1], 0x00, 0x01,
				0x00, 0x00, 0x29, 0x00, 0x01, 0x00, 0x00, (byte) 0xAF };
		mBluetoothLeService.writeLlsAlertLevel(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, bb);
		num = (short) (num + 1);
		Toast.makeText(this, "数据已经发送出去", Toast.LENGTH_SHORT).show();
	}

	private void sendOpen() {
		byte[] n = shortToByteArray(num);
		byte[] bb = { (byte) 0xFA, 0x01, 0x00, 0x0B, n[0], n[1], 0x00, 0x01,
				0x00, 0x00, 0x29, 0x01, 0x01, 0x00, 0x00, (byte) 0xAF };
		mBluetoothLeService.writeLlsAlertLevel(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, bb);
		num = (short) (num + 1);
		Toast.makeText(this, "数据已经发送出去", Toast.LENGTH_SHORT).show();
	}

	private void sendRight() {
		byte[] n = shortToByteArray(num);
		byte[] bb = { (byte) 0xFA, 0x01, 0x00, 0x0B, n[0], n[1], 0x00, 0x01,
				0x00, 0x01, 0x29, 0x02, 0x01, 0x00, 0x00, (byte) 0xAF };
		mBluetoothLeService.writeLlsAlertLevel(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, bb);
		num = (short) (num + 1);
		Toast.makeText(this, "数据已经发送出去", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Splits s big-endian: i=0 takes bits 8 to 15 and i=1 takes bits 0 to 7. For s=258 the shifts
	 * are 8 then 0, giving {0x01, 0x02}. For s=-1 both bytes are 0xFF, because the sign-extended
	 * int keeps ones in every shifted position.
	 */
	private byte[] shortToByteArray(short s) {
		byte[] shortBuf = new byte[2];
		for (int i = 0; i < 2; i++) {
			int offset = (shortBuf.length - 1 - i) * 8;
			shortBuf[i] = (byte) ((s >>> offset) & 0xff);
		}
		return shortBuf;
	}

	/**
	 * 停止录制
	 */
	private void stopRecord() {
		// The container is asked to stop, with this activity passed as the listener for the
		// result, and only then is isRecording cleared.
		mContainer.stopRecord(this);
		isRecording = false;
	}

	/**
	 * Left empty; the thumbnail is refreshed in onAnimtionEnd.
	 */
	@Override
	public void onTakePictureEnd(Bitmap thumBitmap) {
	}

	/**
	 * Shrinks the captured frame to a 213 by 213 thumbnail for the button and shows the video
	 * badge only for recordings. A null bitmap leaves the button and badge unchanged.
	 */
	@Override
	public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
		if (bm != null) {
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bm, 213, 213);
			mThumbView.setImageBitmap(thumbnail);
			if (isVideo) {
				mVideoIconView.setVisibility(View.VISIBLE);
			} else {
				mVideoIconView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// activity is in front. If the service is already bound, it is asked to connect again.
		// Otherwise this is skipped and onServiceConnected makes the connect call.
		if(mDeviceAddress!=null || "".equals(mDeviceAddress)){
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			if (mBluetoothLeService != null) {
				boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.d(TAG, "wyt:Connect request result=" + result);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mDeviceAddress!=null || "".equals(mDeviceAddress)){
			unregisterReceiver(mGattUpdateReceiver);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mDeviceAddress!=null || "".equals(mDeviceAddress)){
			// The reference is dropped after unbinding; onServiceDisconnected does the same if the
			// service goes away earlier.
			unbindService(mServiceConnection);
			mBluetoothLeService = null;
		}

	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast requires the service to return its LocalBinder from onBind. The stored
			// instance is what onResume and the send methods use.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// finish only schedules the activity to close, so execution continues to the connect
			// call below.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};


	/**
	 * Lists the four actions that onReceive compares against. Broadcasts whose action differs from
	 * these strings never reach this receiver, so mConnected would not change.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * Registered only between onResume and onPause, so connection changes broadcast while paused
	 * do not reach mConnected until a later broadcast arrives.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// mConnected records link state; the shot buttons send only while it is true.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				// 更新连接状态
				Toast.makeText(CameraAty.this,
						getString(R.string.toast_connected), Toast.LENGTH_SHORT).show();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
				Toast.makeText(CameraAty.this,
						getString(R.string.toast_connect_error),
						Toast.LENGTH_SHORT).show();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

			}
		}
	};

}
