/*
 * Robolectric tests of the activity's device queries. Each query answers Unity through a named
 * callback, and Unity.last reads the latest answer back. The tests cover the SIM operator mapping,
 * device and system identifiers, screen size, memory, storage path, battery level, network type,
 * Wi-Fi details, asset copying and QR code generation. Every test starts from an activity launched
 * with SIM operator 46001, so the launch report already begins with cucc.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private UnityMainActivity activity;
	private TelephonyManager telephony;

	@Before
	public void setUp() {
		telephony = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator is set before launch because the first assertion reads the device info sent
		// while the activity starts.
		shadowOf(telephony).setSimOperator("46001");
		activity = Unity.launch();
	}

	@Test
	public void deviceAnswers() {
		assertTrue(Unity.last("ReceiveDeviceInfo").startsWith("cucc|"));
		activity.getPlatformInfo();
		assertEquals("274|4399jm", Unity.last("PlatformInfo"));

		// Each code is paired with its expected ReceiveOperator answer: 46006 gives cucc like
		// 46001, 46011 gives ctcc, and an unknown code such as 31026 gives an empty name.
		String[][] operators = { { "46000", "cmcc" }, { "46006", "cucc" }, { "46011", "ctcc" },
				{ "31026", "" } };
		for (String[] op : operators) {
			shadowOf(telephony).setSimOperator(op[0]);
			activity.getOperator();
			assertEquals(op[0], op[1], Unity.last("ReceiveOperator"));
		}
		// The operator "" falls back to cmcc in the launch report.
		activity.GetDeviceInfo();
		assertTrue(Unity.last("ReceiveDeviceInfo").startsWith("cmcc|"));

		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460011234567890");
		activity.getDeviceID();
		activity.getIMSI();
		assertEquals("860000000000001", Unity.last("ReceiveDeviceID"));
		assertEquals("460011234567890", Unity.last("ReceiveIMSI"));

		ShadowBuild.setVersionRelease("9");
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setModel("MI 8");
		activity.getOSVersion();
		activity.getPhoneBrand();
		activity.getPhoneType();
		activity.getOSName();
		assertEquals("9", Unity.last("ReceiveOSVersion"));
		assertEquals("Xiaomi", Unity.last("ReceivePhoneBrand"));
		assertEquals("MI 8", Unity.last("ReceivePhoneType"));
		assertEquals(System.getProperty("os.name"), Unity.last("ReceiveOSName"));

		activity.getWeithAndHeight();
		android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, Unity.last("ReceiveWeithAndHeight"));

		activity.getMemory();
		// Before any memory info is set on the shadow ActivityManager, ReceiveMemory answers an
		// empty string.
		assertEquals("", Unity.last("ReceiveMemory"));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 GiB total and 1 GiB available. The expected strings come from
		// Formatter.formatFileSize, so they follow the same unit formatting as the activity's
		// answers.
		memory.totalMem = 3L << 30;
		memory.availMem = 1L << 30;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		activity.getMemory();
		activity.getAvailMemory();
		assertEquals(Formatter.formatFileSize(activity, 3L << 30), Unity.last("ReceiveMemory"));
		assertEquals(Formatter.formatFileSize(activity, 1L << 30), Unity.last("getAvailMemory"));
		activity.getCPUCoreNums();
		assertEquals("" + Runtime.getRuntime().availableProcessors(), Unity.last("getCPUCoreNums"));

		// The base path comes back with a trailing slash, and only while external storage is
		// mounted; unmounted storage gives an empty answer.
		activity.receiveBasePath("/data/game");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.sdCardPath();
		assertEquals("", Unity.last("ReceiveSdCardPath"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.sdCardPath();
		assertEquals("/data/game/", Unity.last("ReceiveSdCardPath"));
	}

	@Test
	public void batteryAndWifi() {
		// Battery power is level over scale as a percentage, so 50 / 200 gives 25. A scale of 0
		// yields -1 instead.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 200);
		activity.sendBroadcast(battery);
		Unity.idle();
		assertEquals(25f, activity.getPower(), 0f);
		activity.sendBroadcast(battery.putExtra("scale", 0));
		Unity.idle();
		assertEquals(-1f, activity.getPower(), 0f);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getNetWorkType reports the active network's type name, so that name is set directly on
		// the NetworkInfo.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		activity.getNetWorkType();
		assertEquals("WIFI", Unity.last("GetNetWorkType"));
		// With no active network, the answer is empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.getNetWorkType();
		assertEquals("", Unity.last("GetNetWorkType"));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-50);
		shadowOf(info).setMacAddress("11:22:33:44:55:66");
		shadowOf(wm).setConnectionInfo(info);
		assertEquals("11:22:33:44:55:66", activity.getMacAddress());
		// Strength is the RSSI mapped to one of five levels by WifiManager.calculateSignalLevel.
		assertEquals(WifiManager.calculateSignalLevel(-50, 5), activity.getWifiStrength());
		// Without an RSSI broadcast the strength is not read again.
		shadowOf(info).setRssi(-95);
		assertEquals(WifiManager.calculateSignalLevel(-50, 5), activity.getWifiStrength());
		// The RSSI_CHANGED broadcast makes the activity read the strength again, this time from
		// -95.
		activity.sendBroadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
		Unity.idle();
		assertEquals(WifiManager.calculateSignalLevel(-95, 5), activity.getWifiStrength());
	}

	@Test
	public void assetCopyKeepsOrReplaces() throws Exception {
		// Copies the data asset folder, two files with one in a subfolder, into a fresh temp
		// directory. getCurrentCount reaches 2 on every run, whether or not a file was
		// overwritten.
		final File dest = new File(tmp.getRoot(), "copy");
		copy(dest, false);
		assertEquals(2, activity.getCurrentCount());
		File a = new File(dest, "a.txt");
		assertEquals("first example asset\n", read(a));
		assertEquals("second example asset\n", read(new File(dest, "sub/b.txt")));

		// A changed file survives a copy without replace and is restored from the asset when
		// replace is set.
		Files.write(a.toPath(), "changed".getBytes());
		copy(dest, false);
		assertEquals(2, activity.getCurrentCount());
		assertEquals("changed", read(a));
		copy(dest, true);
		assertEquals(2, activity.getCurrentCount());
		assertEquals("first example asset\n", read(a));
	}

	private void copy(File dest, boolean replace) throws Exception {
		activity.copyFileOrFolder("data", dest.getPath(), replace);
		// The copy finishes in the background, so the helper waits until both files are counted.
		Unity.waitFor(() -> activity.getCurrentCount() == 2);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void qrCodeDecodesBackToItsText() throws Exception {
		activity.receiveBasePath(tmp.getRoot().getPath());
		activity.getQRCode("你好 Unity 123", 200, 240);
		// Width and height differ, which shows that rows and columns are not swapped. The text
		// mixes Chinese, spaces and digits to exercise the UTF-8 hint.
		Bitmap bitmap = BitmapFactory.decodeFile(Unity.last("QRCodeCB"));
		assertArrayEquals(new int[] { 200, 240 }, new int[] { bitmap.getWidth(), bitmap.getHeight() });
		int[] pixels = new int[200 * 240];
		bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 240);
		// Decoding the saved PNG with ZXing proves the image is a readable QR code of the same
		// text.
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 240, pixels)));
		assertEquals("你好 Unity 123", new QRCodeReader().decode(binary).getText());
	}
}
