/*
 * Each test starts a GatewayStandIn, feeds Robolectric's AudioRecord a synthetic tone and counts
 * the bytes written to any AudioTrack, then opens MainActivity with one stored gateway. Helpers
 * drive the screen: connect taps the gateway row and waits for the connect icon and three users,
 * chooseTalkTarget goes through SubscriberSelectionActivity, and holdPTT presses and releases the
 * PTT button. Checks read the gateway log by prefix and the views. waitFor idles the main looper
 * between polls so that work posted to the UI thread runs.
 */
package com.quamezo.turbovuiptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;

import cti.turboview.packet.AudioStreamBegin;
import cti.turboview.packet.AudioStreamData;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import gateway.GatewayStandIn;

import log.ILog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The launcher screen against the gateway stand-in on 127.0.0.1, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final List<String> gatewayLog = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger bytesPlayed = new AtomicInteger();
	/**
	 * Counts every byte handed to any AudioTrack; the parrot test compares this total with the
	 * decoded frames the gateway sent back.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener player = (track, bytes, format) -> bytesPlayed.addAndGet(bytes.length);
	private GatewayStandIn standIn;
	private int port;
	private TurboVUiApplication app;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startGateway() throws Exception {
		standIn = new GatewayStandIn("ops", "secret", new ILog() {
			public void log(String tag, String msg) {
				gatewayLog.add(msg);
			}
		});
		port = standIn.start(0);
		app = (TurboVUiApplication)RuntimeEnvironment.getApplication();
		ShadowAudioTrack.addAudioDataListener(player);
		// A 440 Hz tone, delivered at the pace a microphone would give it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int sample;

			public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
				// Fills whole 16-bit samples; sample carries on across calls, so the tone
				// continues without a jump between reads.
				for(int i = offset; i + 1 < offset + length; i += 2, sample++) {
					// 440 Hz at 11025 samples a second, with amplitude 8000.
					short value = (short)(8000 * Math.sin(2 * Math.PI * 440 * sample / 11025));
					buffer[i] = (byte)value;
					buffer[i + 1] = (byte)(value >> 8);
				}
				// Sleeps as long as the bytes would take at 22050 bytes a second (11025 two-byte
				// samples); e.g. 2205 bytes park for 0.1 s.
				LockSupport.parkNanos(length * 1000000000L / 22050);
				return length;
			}
		});
	}

	@After
	public void stopGateway() {
		// The listener is registered through a static call, so it is removed here; otherwise later
		// tests would keep counting into this instance.
		ShadowAudioTrack.removeAudioDataListener(player);
		app.disconnect();
		standIn.stop();
	}

	private void open(String password) {
		GatewaySettings gateway = new GatewaySettings("Stand-in", new IPAddress("127.0.0.1", port), "ops", password, new GatewayInfo());
		app.writeAppSettings(new AppSettings(new GatewaySettings[] { gateway }));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// At most 300 passes of 50 ms, about 15 s; the failure message includes the gateway log to
		// show what the gateway saw.
		for(int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(what + "; gateway: " + gatewayLog, condition.getAsBoolean());
	}

	private String text(int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private View row() {
		// Child 0 is the gateway row, since open stores a single gateway.
		return ((ListView)activity.findViewById(R.id.lstGateways)).getChildAt(0);
	}

	private long count(String prefix) {
		synchronized(gatewayLog) {
			return gatewayLog.stream().filter(line -> line.startsWith(prefix)).count();
		}
	}

	private void tapGateway() {
		shadowOf((ListView)activity.findViewById(R.id.lstGateways)).performItemClick(0);
	}

	private void connect() throws InterruptedException {
		open("secret");
		tapGateway();
		// A visible connect icon marks the row as logged in, and three known users show the user
		// list has arrived.
		waitFor("logged in with users", () -> row().findViewById(R.id.connect_icon).getVisibility() == View.VISIBLE
				&& app.getClient().getUserManager().getKnownUsers().size() == 3);
	}

	/**
	 * Opens the user list from the talk target, taps the named user and comes back.
	 */
	private void chooseTalkTarget(String name) {
		activity.findViewById(R.id.lblTalkTarget).performClick();
		// Pause and resume bracket the other screen, as when it covers MainActivity.
		controller.pause();
		// Builds the selection screen from the intent the talk-target tap started.
		SubscriberSelectionActivity users = Robolectric.buildActivity(SubscriberSelectionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = (ListView)users.findViewById(R.id.subscriberList);
		for(int i = 0; i < list.getCount(); i++) {
			// Matches the row's toString exactly; tapping the chosen user must finish the screen.
			if(list.getItemAtPosition(i).toString().equals(name))
				shadowOf(list).performItemClick(i);
		}
		assertTrue(users.isFinishing());
		controller.resume();
	}

	/**
	 * Holds PTT until the gateway has taken the given number of data frames in all, releases it and
	 * waits until the gateway has sent the stream back.
	 */
	private void holdPTT(long frames) throws InterruptedException {
		View ptt = activity.findViewById(R.id.btnPTT);
		// ends is read first, so the wait below needs a new AudioStreamEnd and not one from an
		// earlier stream.
		long now = SystemClock.uptimeMillis(), ends = count("sent AudioStreamEnd");
		// Both events share the down time now, making them one gesture.
		ptt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// frames is compared with the whole log, so a second call must pass the current count plus
		// the number of frames wanted.
		waitFor("audio data sent", () -> count("took AudioStreamData") >= frames);
		ptt.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor("stream sent back", () -> count("sent AudioStreamEnd") > ends);
	}

	@Test
	public void tapConnectsAndShowsRadioDisplay() throws Exception {
		connect();
		assertEquals("CH 1 DISPATCH", text(R.id.lblTopLine));
		assertEquals("ZONE 1", text(R.id.lblBottomLine));
		assertEquals(View.VISIBLE, row().findViewById(R.id.connect_icon).getVisibility());
	}

	@Test
	public void refusedLoginShowsItsReply() throws Exception {
		open("wrong");
		tapGateway();
		waitFor("refusal shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog quotes the gateway's reply.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("INVALID ACCOUNT"));
		assertEquals(View.INVISIBLE, row().findViewById(R.id.connect_icon).getVisibility());
	}

	@Test
	public void pttSendsGsmAudioToTalkTarget() throws Exception {
		connect();
		chooseTalkTarget("All Units");
		holdPTT(3);
		// to=300 is the All Units group chosen above.
		assertEquals(1, count("took AudioStreamBegin to=300"));
		assertEquals(1, count("took AudioStreamEnd"));
		synchronized(gatewayLog) {
			for(String line : gatewayLog) {
				if(line.startsWith("took AudioStreamData"))
					assertEquals(line, 0, Integer.parseInt(line.substring(line.indexOf("bytes=") + 6)) % 33);
			}
		}
	}

	@Test
	public void parrotStreamPlaysOnlyWhenNotOnCall() throws Exception {
		connect();
		TelephonyManager phone = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		// During a phone call the stream sent back must not play.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		holdPTT(3);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Log entries from here on belong to the second stream.
		int sent = gatewayLog.size();
		holdPTT(count("took AudioStreamData") + 3);
		// Packets are handled in order, so by the time the second stream has played, the first was
		// handled too; only the second one's decoded frames (320 bytes each) may reach the track.
		long frames = 0;
		synchronized(gatewayLog) {
			for(String line : gatewayLog.subList(sent, gatewayLog.size())) {
				if(line.startsWith("sent AudioStreamData"))
					frames += Integer.parseInt(line.substring(line.indexOf("bytes=") + 6)) / 33;
			}
		}
		long expected = frames * 320;
		waitFor("second stream played", () -> bytesPlayed.get() >= expected);
		// Exact equality shows that the first stream, returned during the call, added nothing.
		assertEquals(expected, bytesPlayed.get());
	}

	@Test
	public void streamGoesOutUnderTheGrantedId() throws Exception {
		connect();
		List<AudioID> ids = Collections.synchronizedList(new ArrayList<AudioID>());
		// Records the audio id of every Begin or Data packet the client's listener sees.
		app.getClient().addAnyPacketListener(packet -> {
			if(packet.packet instanceof AudioStreamBegin)
				ids.add(((AudioStreamBegin)packet.packet).aid);
			else if(packet.packet instanceof AudioStreamData)
				ids.add(((AudioStreamData)packet.packet).aid);
		});
		// A gateway may grant an id of its own; the parrot sends each packet back with the id it came with.
		AudioID granted = new AudioID(100, 5);
		app.getClient().startSendingAudio(new User(201, "Unit 1"), granted);
		waitFor("audio data sent", () -> count("took AudioStreamData") >= 1);
		app.getClient().stopSendingAudio();
		// One id for the begin packet plus one for each data packet sent back; each recorded id
		// must be the granted one.
		waitFor("stream sent back", () -> count("sent AudioStreamEnd") == 1 && ids.size() == count("sent AudioStreamData") + 1);
		for(AudioID id : ids)
			assertEquals(granted, id);
	}

	@Test
	public void chosenUserIsShownAndAsked() throws Exception {
		connect();
		chooseTalkTarget("Unit 1");
		assertEquals(activity.getString(R.string.talk_target, "Unit 1"), text(R.id.lblTalkTarget));
		// Volume Down is a PTT key by default (see the PTT keys dialog test), and pressing it asks
		// the gateway for permission to send.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor("request sent", () -> count("took RequestToSendAudio") == 1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		// The release runs out and ends any stream the grant started, as a user's release would.
		waitFor("stream ended", () -> count("took AudioStreamEnd") == 1);
		// The request names Unit 1 by its id, 201.
		assertEquals(1, count("took RequestToSendAudio to=201"));
	}
}
