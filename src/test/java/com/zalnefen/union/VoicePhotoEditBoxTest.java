/*
 * Tests three activity features that answer Unity: voice recording and playback, picking or taking
 * a photo through the PhotoShot activity, and the text edit box. Each test launches a fresh
 * activity whose base path is a temp folder. Results are read from the Driver messages Unity
 * received, from the Robolectric shadows' state, and from files written under that folder.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalnefen.union.photo.PhotoShot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePhotoEditBoxTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private UnityMainActivity activity;

	@Before
	public void setUp() {
		activity = Unity.launch();
		activity.receiveBasePath(tmp.getRoot().getPath());
	}

	@Test
	public void recordsAndPlaysVoice() throws Exception {
		activity.startToRecordVoice();
		// Reaches the recorder through the private fields mIatVoice and mRecorder, so renaming
		// either breaks this test.
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mIatVoice"), "mRecorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		activity.stopTalk();
		// stopTalk must report the recorder's own output path, which lies under SAVE_PATH, and
		// release the recorder.
		String path = Unity.last("StopTalkCB");
		assertEquals(shadow.getOutputPath(), path);
		assertTrue(path.startsWith(UnityMainActivity.SAVE_PATH));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer the activity creates, in order, so each instance can be
		// checked later.
		ShadowMediaPlayer.setCreateListener((player, s) -> players.add(player));
		// The shadow plays only sources registered beforehand; each is 1000 ms long and prepares
		// with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("a.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("b.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.playRecordVoice("a.amr");
		assertTrue(players.get(0).isPlaying());
		activity.playRecordVoice("b.amr");
		// Starting a second voice must release the first player, which puts it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		activity.releaseSoundResource();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	/**
	 * The type extra on the started intent tells PhotoShot whether to open the gallery or the
	 * camera. PhotoShot is then built from that very intent, as Android would start it. The
	 * relative path resolves under the base path.
	 */
	private PhotoShot openPhotoShot(String type) {
		if (type.equals("openPhoto")) {
			activity.OpenPhoto("pics/photo.png");
		} else {
			activity.OpenCamera("pics/photo.png");
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type, started.getStringExtra("type"));
		return Robolectric.buildActivity(PhotoShot.class, started).setup().get();
	}

	/**
	 * A 4×3 opaque picture with a distinct colour per pixel: pixel i sits at (i % 4, i / 4). For
	 * example, i = 5 is at (1, 1) and has colour 0xff694b37. Even at i = 11 each channel stays
	 * below 0x100, so no channel carries into the next.
	 */
	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 12; i++) {
			bitmap.setPixel(i % 4, i / 4, 0xff000000 | (i * 0x150f0b));
		}
		return bitmap;
	}

	/**
	 * The callback must carry the saved file's full path. The file must decode to exactly the
	 * expected pixels, and PhotoShot must finish itself.
	 */
	private void assertSavedPicture(PhotoShot shot, Bitmap expected) {
		File saved = new File(tmp.getRoot(), "pics/photo.png");
		assertEquals(saved.getPath(), Unity.last("PhotoShotCB"));
		assertTrue(expected.sameAs(BitmapFactory.decodeFile(saved.getPath())));
		assertTrue(shot.isFinishing());
	}

	@Test
	public void picksOrTakesAPhotoAndCancels() throws Exception {
		PhotoShot shot = openPhotoShot("openPhoto");
		Intent pick = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File source = tmp.newFile("source.png");
		FileOutputStream out = new FileOutputStream(source);
		// PNG is lossless, so the picture saved from this file can be compared pixel for pixel.
		picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Plays the gallery's answer: the picked image as a file URI.
		shadowOf(shot).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
		assertSavedPicture(shot, picture());

		// Removing the file makes the next check prove a fresh save.
		new File(tmp.getRoot(), "pics/photo.png").delete();
		shot = openPhotoShot("openCamera");
		Intent camera = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with the bitmap in the "data" extra rather than a URI.
		shadowOf(shot).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		assertSavedPicture(shot, picture());

		new File(tmp.getRoot(), "pics/photo.png").delete();
		shot = openPhotoShot("openPhoto");
		// Counted first, so the cancel case can show it sent no callback.
		int sent = Unity.sent("PhotoShotCB").size();
		shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(shot.isFinishing());
		assertFalse(new File(tmp.getRoot(), "pics/photo.png").exists());
		assertEquals(sent, Unity.sent("PhotoShotCB").size());
	}

	@Test
	public void editBoxSendsTheConfirmedTextUpToItsLength() {
		// Arguments are the text, the maximum length, and the window's x and y. This test shows
		// "5" limiting the text to five characters and 10 and 20 becoming the window position.
		activity.showeditBox("abc", "5", "10", "20");
		Unity.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = find(dialog);
		assertEquals("abc", field.getText().toString());
		assertEquals(10, dialog.getWindow().getAttributes().x);
		assertEquals(20, dialog.getWindow().getAttributes().y);
		field.setText("abcdefgh");
		// Done confirms the text. "abcdefgh" is cut to its first five characters, "abcde", and the
		// dialog closes.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("abcde", Unity.last("EditBoxCB"));
		assertFalse(dialog.isShowing());

		try {
			// The bad length throws out of the call itself, and after idling no new dialog has
			// appeared.
			activity.showeditBox("abc", "five", "10", "20");
			fail("a length that is not a number was taken");
		} catch (NumberFormatException expected) {
		}
		Unity.idle();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	/**
	 * Walks the dialog's views breadth first from the decor view and returns the first EditText.
	 * The null return is never reached, because fail throws.
	 */
	private static EditText find(Dialog dialog) {
		List<android.view.View> views = new ArrayList<android.view.View>();
		views.add(dialog.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof EditText) {
				return (EditText) views.get(i);
			}
			if (views.get(i) instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) views.get(i);
				for (int c = 0; c < group.getChildCount(); c++) {
					views.add(group.getChildAt(c));
				}
			}
		}
		fail("no text field");
		return null;
	}
}
