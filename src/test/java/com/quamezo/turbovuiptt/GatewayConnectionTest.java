/*
 * Each test starts a GatewayStandIn on a port the system picks, with the account ops/secret, then
 * stores one gateway aimed at it and connects. It then polls with await until the app's
 * TurboClient and stored settings reach the expected state. Every log line from the gateway goes
 * into gatewayLog, and count checks exactly what the gateway received and sent. tearDown
 * disconnects the app before stopping the gateway, so no reconnect attempt outlives the test.
 */
package com.quamezo.turbovuiptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.quamezo.turbovuiptt.app.RadioDisplay;
import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;

import cti.turboview.protocol.data.User;
import cti.turboview.textmessaging.TextMessage;

import gateway.GatewayStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import zaldaria.IConnectionListener;
import zaldaria.TurboClient;

/**
 * The app joins the gateway stand-in on a free loopback port, entered as a setting, through
 * TurboVUiApplication.connectToGateway as it does itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayConnectionTest {
	/**
	 * Synchronized because the gateway's threads append while the test reads; count also locks it,
	 * since counting iterates the list.
	 */
	private final List<String> gatewayLog = Collections.synchronizedList(new ArrayList<String>());
	private final GatewayStandIn gateway = new GatewayStandIn("ops", "secret", (tag, msg) -> gatewayLog.add(msg));
	private TurboVUiApplication app;
	private TurboClient client;
	private int port;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose; start returns the port it bound, which the restart test
		// reuses.
		port = gateway.start(0);
		app = (TurboVUiApplication) RuntimeEnvironment.getApplication();
		client = app.getClient();
	}

	@After
	public void tearDown() {
		app.disconnect();
		gateway.stop();
	}

	private GatewaySettings join(String password) {
		// A fresh GatewayInfo carries the null connect date, so a later connect date shows the app
		// stored new info.
		GatewaySettings gw = new GatewaySettings("Bench", new IPAddress("127.0.0.1", port), "ops", password, new GatewayInfo());
		// storedInfo reads entry 0 of these settings to see what the app wrote back for this
		// gateway.
		app.writeAppSettings(new AppSettings(new GatewaySettings[] { gw }));
		app.connectToGateway(gw);
		return gw;
	}

	private GatewayInfo storedInfo() {
		return app.readAppSettings().getGateways()[0].getGatewayInfo();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 15 seconds; each pass runs the work queued on the main looper, which runs only
		// when the test idles it, then sleeps 50 ms so the network threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private int count(String line) {
		synchronized (gatewayLog) {
			// Counts exact line matches, not prefixes.
			return Collections.frequency(gatewayLog, line);
		}
	}

	@Test
	public void goodCredentialsLogInAndStoreTheGatewayInfo() throws Exception {
		List<Boolean> attempts = Collections.synchronizedList(new ArrayList<Boolean>());
		app.addConnectionAttemptListener((ok, address, userData) -> attempts.add(ok));
		// A set MAC address lets the login request be matched exactly in the gateway log.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("12:34:56:78:9a:bc");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		GatewaySettings gw = join("secret");

		// The attempt callback, the login and the stored info arrive separately, so all three are
		// awaited; major version 2 belongs to the 2.4.8 checked below.
		await(() -> !attempts.isEmpty() && client.isLoggedIn() && storedInfo().getRadioFirmware().getMajor() == 2);
		assertTrue(attempts.contains(true));
		assertEquals(gw, app.getLastGatewayConnection());
		GatewayInfo info = storedInfo();
		assertEquals("Stand-in Gateway", info.getGatewayName());
		assertEquals("6.1.2", info.getGatewayVersion().toString());
		assertEquals("2.4.8", info.getRadioFirmware().toString());
		assertTrue(info.getConnectDate().after(GatewayInfo.getNullDate()));
		assertEquals(1, count("took LoginRequest user=ops mac=12:34:56:78:9a:bc"));
	}

	@Test
	public void wrongPasswordIsNotLoggedIn() throws Exception {
		GatewaySettings gw = join("wrong");

		// A refused login still updates the stored connect date; the gateway stays the connecting
		// one and getLastGatewayConnection stays null.
		await(() -> count("sent LoginReplyMsg INVALID ACCOUNT") == 1 && storedInfo().getConnectDate().after(GatewayInfo.getNullDate()));
		assertFalse(client.isLoggedIn());
		assertNull(app.getLastGatewayConnection());
		assertEquals(gw, app.getConnectingGateway());
		// No client mode is set without a login, yet the heartbeat keeps pinging.
		await(() -> count("took PING") >= 2);
	}

	@Test
	public void radioDisplayAndUsersArrive() throws Exception {
		List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		app.setRadioDisplayListener((RadioDisplay display) -> {
			// Updates missing a line are skipped; only full two-line displays are recorded, as
			// top/bottom.
			if (display.topLine != null && display.bottomLine != null) {
				lines.add(display.topLine.PlainText + "/" + display.bottomLine.PlainText);
			}
		});
		join("secret");

		// Three known users: 201 and group 300 are available, 202 is not.
		await(() -> lines.contains("CH 1 DISPATCH/ZONE 1") && client.getUserManager().getKnownUsers().size() == 3);
		User group = new User(300, "All Units");
		group.isGroup = true;
		// User 201 is found with an empty name, so the name plays no part in this lookup.
		assertTrue(client.getUserManager().isUserAvailable(new User(201, "")));
		assertTrue(client.getUserManager().isUserAvailable(group));
		assertFalse(client.getUserManager().isUserAvailable(new User(202, "")));
	}

	@Test
	public void sentTextIsAcknowledgedAndTheReplyKept() throws Exception {
		User unit = new User(201, "Unit 1");
		join("secret");
		await(client::isLoggedIn);

		client.sendTextMessage(unit, "hello");
		// Two entries: the sent text, acknowledged, then the gateway's reply carrying the same
		// text.
		await(() -> client.getTextHistory().getConversation(unit).size() == 2);
		List<TextMessage> texts = client.getTextHistory().getConversation(unit);
		assertTrue(texts.get(0).wasSentFromBaseStation() && texts.get(0).isAcknowledged());
		assertFalse(texts.get(1).wasSentFromBaseStation());
		assertEquals("hello", texts.get(1).getText());
	}

	@Test
	public void reconnectsAfterGatewayRestartButNotAfterDisconnect() throws Exception {
		List<Boolean> links = Collections.synchronizedList(new ArrayList<Boolean>());
		client.addDisconnectListener(new IConnectionListener() {
			public void onConnect(TurboClient c) {
				links.add(true);
			}

			public void onDisconnect(TurboClient c) {
				links.add(false);
			}
		});
		join("secret");
		// links records onConnect as true and onDisconnect as false, in the order they happen.
		await(() -> links.size() == 1);

		gateway.stop();
		await(() -> links.size() == 2);
		assertFalse(client.isLoggedIn());
		// The gateway comes back on the same port, where the client's reconnect finds it.
		gateway.start(port);
		await(() -> links.size() == 3 && client.isLoggedIn());

		app.disconnect();
		await(() -> links.size() == 4);
		// A further second shows that no reconnect follows a disconnect made by the app.
		Thread.sleep(1000);
		assertEquals(Arrays.asList(true, false, true, false), links);
		assertFalse(client.isLoggedIn());
		// Two logins, one per connection; this test sets no MAC, so the request carries this
		// address.
		assertEquals(2, count("took LoginRequest user=ops mac=02:00:00:00:00:00"));
	}
}
