/*
 * Robolectric tests of SettingsActivity's three action-bar tabs: gateways, app options and about.
 * Before each test, phone gives the MediaPlayer shadow a playable ptt sound and sets a /24 DHCP
 * netmask, and it records the last MediaPlayer created. AgcPhone is an application that registers
 * an AGC effect, for the test that needs record options. A tab is chosen by clicking the parent of
 * its custom view and idling the main looper. Then views on the page are driven and the stored
 * settings are read back through TurboVUiApplication.
 */
package com.quamezo.turbovuiptt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.PTTSettings;
import com.quamezo.turbovuiptt.settings.VolumeSettings;

import java.net.InetAddress;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Positions of the tabs in the action bar, in the order their labels are checked.
	 */
	private static final int GATEWAYS = 0, OPTIONS = 1, ABOUT = 2;
	private final TurboVUiApplication app = (TurboVUiApplication) RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * The data source the options test expects the slider's player to be using.
	 */
	private final DataSource pttSound = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ptt);
	private MediaPlayer player;

	/**
	 * What a phone has and Robolectric lacks: a decodable ptt sound and a DHCP lease (/24).
	 */
	@Before
	public void phone() {
		// MediaInfo(300, 0): a 300 ms sound with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(pttSound, new ShadowMediaPlayer.MediaInfo(300, 0));
		// Keeps the most recent MediaPlayer, so the options test can inspect the one the slider
		// played.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the mask low byte first, so this int reads as 255.255.255.0.
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/**
	 * A phone whose recorder offers automatic gain control only; the effect must exist before the
	 * application makes its recorder.
	 */
	public static class AgcPhone extends TurboVUiApplication {
		@Override
		public void onCreate() {
			// The descriptor's type is AGC and its flag marks a pre-processing effect; no noise
			// suppression effect is added, so that option stays hidden.
			ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AGC.toString(),
					"aa8130e0-66fc-11e0-bad0-0002a5d5c51b", AudioEffect.EFFECT_PRE_PROCESSING, "AGC", "host"));
			super.onCreate();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View tabView(SettingsActivity activity, int index) {
		return activity.getActionBar().getTabAt(index).getCustomView();
	}

	private static SettingsActivity choose(SettingsActivity activity, int index) {
		((View) tabView(activity, index).getParent()).performClick();
		idle();
		return activity;
	}

	private static SettingsActivity open(int index) {
		return choose(Robolectric.buildActivity(SettingsActivity.class).setup().get(), index);
	}

	@Test
	public void showsThreeTabsEachWithItsPageAndUpFinishes() {
		SettingsActivity activity = open(GATEWAYS);
		int[] labels = { R.string.tab_gateways, R.string.tab_app_options, R.string.tab_about };
		// pages[j] is a view found only on page j, so each tab must show its own page and none of
		// the others.
		int[] pages = { R.id.lstGateways, R.id.chkVibrateOnRx, R.id.lblVersion };
		assertEquals(3, activity.getActionBar().getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(activity.getString(labels[i]), ((TextView) tabView(activity, i).findViewById(R.id.tabText)).getText().toString());
			assertNotNull(((ImageView) tabView(activity, i).findViewById(R.id.tabIcon)).getDrawable());
			choose(activity, i);
			for (int j = 0; j < pages.length; j++) {
				assertEquals(i == j, activity.findViewById(pages[j]) != null);
			}
		}
		// The home item (Up) finishes the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedActivityReopensTheSavedTabOnce() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		choose(controller.get(), ABOUT);
		// recreate goes through saved state, so the About tab must come back selected.
		SettingsActivity recreated = controller.recreate().get();
		idle();
		assertEquals(ABOUT, recreated.getActionBar().getSelectedNavigationIndex());
		ViewGroup content = (ViewGroup) recreated.findViewById(android.R.id.content);
		// The activity's own empty layout and one page.
		assertEquals(2, content.getChildCount());
		assertNotNull(content.getChildAt(1).findViewById(R.id.lblVersion));
		choose(recreated, GATEWAYS);
		// Switching tabs replaces the page instead of adding one.
		assertEquals(2, content.getChildCount());
		assertNotNull(content.getChildAt(1).findViewById(R.id.lstGateways));
	}

	@Test
	@Config(application = AgcPhone.class)
	public void optionsWriteWhenChangedAndTheSliderSetsTheVolume() {
		SettingsActivity activity = open(OPTIONS);
		// Opening the page writes nothing; options are stored only once changed.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("volume_settings"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("record_settings"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblRecordHeader).getVisibility());
		// With only AGC offered, the record header shows while the noise suppression box is
		// hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.chkNoiseSuppression).getVisibility());

		activity.findViewById(R.id.chkAGC).performClick();
		assertTrue(app.readRecordSettings().isAGCEnabled());
		assertTrue(app.readRecordSettings().isNoiseSuppressionEnabled());
		// Vibrate on receive starts checked, so one click turns it off; remember volume starts
		// unchecked, so one click turns it on.
		activity.findViewById(R.id.chkVibrateOnRx).performClick();
		assertFalse(app.readVolumeSettings().isVibrateOnReceiveCall());
		activity.findViewById(R.id.chkRememberVolume).performClick();
		assertTrue(app.readVolumeSettings().isVolumeSetOnBoot());

		SeekBar slider = (SeekBar) activity.findViewById(R.id.sldVolume);
		long now = SystemClock.uptimeMillis();
		// A touch a quarter of the way along the bar sets progress near a quarter of the maximum,
		// which the checks below require to be above 0 and below half.
		float x = slider.getWidth() / 4f, y = slider.getHeight() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC), max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The slider's progress is the music stream volume itself.
		assertEquals(slider.getProgress(), volume);
		assertTrue(volume > 0 && volume < max / 2);
		VolumeSettings stored = app.readVolumeSettings();
		// Stored as a fraction of the maximum; e.g. volume 3 of 15 is stored as 0.2.
		assertEquals((double) volume / max, stored.getNormalizedVolume(), 1e-9);
		assertFalse(stored.isVibrateOnReceiveCall());
		// Moving the slider plays the ptt sound through the player recorded in phone.
		assertEquals(pttSound, shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void pttKeysDialogStoresCheckedKeysAndMissingRecordOptionsAreHidden() {
		SettingsActivity activity = open(OPTIONS);
		// The default application offers no record effects, so all three record views are hidden.
		for (int id : new int[] { R.id.lblRecordHeader, R.id.chkAGC, R.id.chkNoiseSuppression }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		activity.findViewById(R.id.btnHardwarePTTConfig).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ptt_keys_dialog_title), shadowOf(dialog).getTitle());
		// Volume Down and Volume Up start checked, Camera does not.
		assertArrayEquals(new CharSequence[] { "Volume Down", "Volume Up", "Camera" }, shadowOf(dialog).getItems());
		assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(1));
		assertFalse(dialog.getListView().isItemChecked(2));

		// Checks Camera, then unchecks Volume Down; the settings are read straight after, with no
		// confirming press.
		shadowOf(dialog).clickOnItem(2);
		shadowOf(dialog).clickOnItem(0);
		PTTSettings keys = app.readPTTSettings();
		assertFalse(keys.isPTTKeycode(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(keys.isPTTKeycode(KeyEvent.KEYCODE_VOLUME_UP) && keys.isPTTKeycode(KeyEvent.KEYCODE_CAMERA));
	}

	@Test
	public void aboutShowsVersionLinkAndIpAndContactUsOpensAnEmailChooser() throws Exception {
		SettingsActivity activity = open(ABOUT);
		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.lblVersion)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.lblAboutDescription)).getText().toString().contains("Quamezo"));
		TextView link = (TextView) activity.findViewById(R.id.lblWebsiteLink);
		assertEquals("http://www.example.com", link.getUrls()[0].getURL());
		TextView ip = (TextView) activity.findViewById(R.id.lblIPAddress);
		// Empty while the Wi-Fi connection info has no address.
		assertEquals("", ip.getText().toString());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(wifi).setConnectionInfo(info);
		// Advancing the main looper two seconds lets the label take up the new address, joined
		// with the /24 set in phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("IP Address : 192.168.1.20/24", ip.getText().toString());

		activity.findViewById(R.id.btnContactUs).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Contact us wraps an ACTION_SEND email in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("TurboVUi PTT", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Model = " + Build.MODEL + "\n"));
		// Exactly one activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
