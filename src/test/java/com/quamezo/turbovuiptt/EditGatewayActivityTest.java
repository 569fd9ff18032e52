/*
 * Robolectric tests of the gateway edit screen, both on its own and as opened from
 * SettingsActivity. One test presses Save with the fields filled in one at a time and checks each
 * validation message. Another checks that resume and pause reach ForegroundTracker. The last adds,
 * edits and deletes gateways. Its helpers build the edit screen from the intent SettingsActivity
 * started for a result (opened) and hand the screen's result back (press). assertGateways then
 * checks the list rows against the stored AppSettings, and the same checks run again on a freshly
 * built SettingsActivity.
 */
package com.quamezo.turbovuiptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;
import com.quamezo.turbovuiptt.settings.VersionInfo;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditGatewayActivityTest {
	/**
	 * The application the activities run in; assertGateways reads the stored settings through it.
	 */
	private final TurboVUiApplication app = (TurboVUiApplication) RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void saveShowsTheMissingOrBadFieldsMessageAndSavesNothing() {
		EditGatewayActivity edit = Robolectric.buildActivity(EditGatewayActivity.class).setup().get();
		assertEquals("Add Gateway", edit.getTitle().toString());
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.GatewayInfoPanel).getVisibility());
		assertEquals(-2209075200000L, GatewayInfo.getNullDate().getTime()); // never connected: 31 Dec 1899 GMT
		int[] fields = { 0, R.id.txtAlias, R.id.txtUsername, R.id.txtPassword, R.id.txtIPAddress };
		String[] values = { null, "Depot", "ann", "pw", "10.0.0.256" };
		int[] messages = { R.string.edit_gateway_missing_alias, R.string.edit_gateway_missing_username,
				R.string.edit_gateway_missing_password, R.string.edit_gateway_bad_ip, R.string.edit_gateway_bad_ip };
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != 0) {
				type(edit, fields[i], values[i]);
			}
			edit.findViewById(R.id.btnSave).performClick();
			assertEquals(edit.getString(messages[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// Every press failed validation, so the screen stays open and sets no result.
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(edit).getResultIntent());
	}

	@Test
	public void resumeAndPauseReachTheForegroundTracker() {
		// The tracker is reached through static calls, so its state outlives a single test;
		// pausing until it reports background gives a known start.
		while (ForegroundTracker.isInForeground()) {
			ForegroundTracker.activityPaused(); // activities that other tests left resumed
		}
		ActivityController<EditGatewayActivity> edit = Robolectric.buildActivity(EditGatewayActivity.class).setup();
		assertTrue(ForegroundTracker.isInForeground());
		edit.pause();
		assertFalse(ForegroundTracker.isInForeground());
	}

	/**
	 * Opens the edit screen the settings activity asked for.
	 */
	private static EditGatewayActivity opened(SettingsActivity settings) {
		// peek leaves the started request queued, so press can later take the same request and
		// deliver the result to it.
		Intent intent = shadowOf(settings).peekNextStartedActivityForResult().intent;
		assertEquals(EditGatewayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditGatewayActivity.class, intent).setup().get();
	}

	/**
	 * Presses a button that ends the edit screen and hands its result back to the settings activity.
	 */
	private static void press(SettingsActivity settings, EditGatewayActivity edit, int button) {
		edit.findViewById(button).performClick();
		// Save and Delete must finish the screen; only then are its result code and intent read.
		assertTrue(edit.isFinishing());
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		// Delivering the result through the shadow runs SettingsActivity's result handling, as
		// happens when the edit screen closes.
		shadowOf(settings).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/**
	 * The rows the list shows and the gateways stored, both in this order.
	 */
	private void assertGateways(ListView list, String... aliases) {
		GatewaySettings[] stored = app.readAppSettings().getGateways();
		assertEquals(aliases.length, list.getCount());
		assertEquals(aliases.length, stored.length);
		for (int i = 0; i < aliases.length; i++) {
			// Each row's view is built straight from the adapter and holds the alias as its text.
			assertEquals(aliases[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
			assertEquals(aliases[i], stored[i].getGatewayAlias());
		}
	}

	@Test
	public void gatewaysAreAddedEditedAndDeletedAndKeptAcrossARestart() {
		// A gateway that has connected before, with versions and a connect time, so the edit
		// screen fills its info panel.
		GatewayInfo info = new GatewayInfo("GW-1", new VersionInfo(6, 1, 2), new VersionInfo(2, 3, 4), new GregorianCalendar(2021, 2, 4, 10, 30).getTime());
		GatewaySettings depot = new GatewaySettings("Depot", IPAddress.parse("192.0.2.1", 48222), "ann", "pw", info);
		// AppSettings.ANALOG becomes the second row; it is the entry opened and deleted later.
		app.writeAppSettings(new AppSettings(new GatewaySettings[] { depot, AppSettings.ANALOG }));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lstGateways);
		assertGateways(list, "Depot", "Analog");

		// Adding appends to the end of both the list and the stored settings.
		shadowOf(settings).clickMenuItem(R.id.action_add_gateway);
		EditGatewayActivity edit = opened(settings);
		type(edit, R.id.txtAlias, "Yard");
		// The port typed after the colon is kept; it is checked as 5000 after the restart.
		type(edit, R.id.txtIPAddress, "192.0.2.9:5000");
		type(edit, R.id.txtUsername, "bob");
		type(edit, R.id.txtPassword, "secret");
		press(settings, edit, R.id.btnSave);
		assertGateways(list, "Depot", "Analog", "Yard");

		shadowOf(list).performItemClick(0);
		edit = opened(settings);
		assertEquals("192.0.2.1", text(edit, R.id.txtIPAddress));
		assertEquals("GW-1", text(edit, R.id.lblGatewayName));
		assertEquals("6.1.2", text(edit, R.id.lblGatewayVersion));
		assertEquals("2.3.4", text(edit, R.id.lblRadioFirmware));
		assertTrue(text(edit, R.id.lblLastConnected).contains("2021"));
		// Renaming keeps the entry in first place.
		type(edit, R.id.txtAlias, "Main depot");
		press(settings, edit, R.id.btnSave);
		assertGateways(list, "Main depot", "Analog", "Yard");

		shadowOf(list).performItemClick(1);
		edit = opened(settings);
		// The Analog entry hides the radio firmware header.
		assertEquals(View.GONE, edit.findViewById(R.id.lblRadioFirmwareHeader).getVisibility());
		press(settings, edit, R.id.btnDelete);
		assertGateways(list, "Main depot", "Yard");

		// A new SettingsActivity sees only what was stored, so these checks show that the edits,
		// the gateway info and the typed port were all written.
		SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertGateways((ListView) restarted.findViewById(R.id.lstGateways), "Main depot", "Yard");
		assertEquals("GW-1", app.readAppSettings().getGateways()[0].getGatewayInfo().getGatewayName());
		assertEquals(5000, app.readAppSettings().getGateways()[1].getAddress().getPort());
	}
}
