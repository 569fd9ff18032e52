/*
 * Lets the user create a new gateway entry or edit or delete an existing one, and hands the
 * outcome back to the activity that started it. The gateway to edit arrives as JSON in the
 * launching intent; if it is absent, the screen opens in add mode with the delete button and info
 * panel hidden. Save validates the fields, builds a new GatewaySettings and returns the old and
 * new JSON with RESULT_OK. Delete returns only the old JSON with RESULT_DELETE_GATEWAY, and back
 * returns RESULT_CANCELED. The stored gateway info carries over to the new settings only when the
 * IP address is unchanged.
 */
package com.quamezo.turbovuiptt;

import static cti.TurboVUiConstants.DEFAULT_PORT;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;
import com.quamezo.turbovuiptt.settings.VersionInfo;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditGatewayActivity extends ActionBarActivity {
	
	/**
	 * The gateway being edited, decoded from the launching intent; null means add mode. It is sent
	 * back unchanged so the caller can find the entry to replace or delete.
	 */
	private GatewaySettings originalGateway;
	/**
	 * Intent extra holding the JSON of the gateway to edit; without it the activity runs in add
	 * mode.
	 */
	public static final String EditGatewayKey = "gateway";

	/**
	 * Result extras: the old key carries the original gateway's JSON and the new key the edited
	 * one, both decoded by GatewaySettingsFragment.
	 */
	public static final String EditGatewayOldGatewayKey = "old_gateway";
	public static final String EditGatewayNewGatewayKey = "new_gateway";
	public static final String TitleKey = "title";
	
	/**
	 * Custom result code for a deletion, sent with only the old gateway extra.
	 */
	public static final int RESULT_DELETE_GATEWAY = 111;
	public static final int RESULT_ADD_GATEWAY = 222;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_gateway);
		
		
		originalGateway = unserializeEditGateway(savedInstanceState);
		
		// Add mode: there is no stored gateway to delete or describe, so the delete button and
		// info panel are hidden.
		if(originalGateway == null)
		{
			
			setTitle(getString(R.string.add_gateway_title));
			
			View btnDelete = findViewById(R.id.btnDelete);
			View gatewayInfoPanel = findViewById(R.id.GatewayInfoPanel);
		
		
			gatewayInfoPanel.setVisibility(View.INVISIBLE);
			btnDelete.setVisibility(View.INVISIBLE);
			
			
		}
		else
		{
			updateUIFor(originalGateway);
		}

		
		
		registerListeners();
		initActionBar();
		
		
	}
	
	
	/**
	 * The up arrow finishes without setting a result, so the caller gets the default
	 * RESULT_CANCELED with no data and changes nothing.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled;
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
				handled = true;
				break;
			}
			default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	private void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}
	
    @Override
    protected void onPause()
    {
        ForegroundTracker.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        ForegroundTracker.activityResumed();
        super.onResume();
    }
	
	private void registerListeners()
	{
		Button btnSave = (Button) findViewById(R.id.btnSave);
		Button btnDelete = (Button) findViewById(R.id.btnDelete);
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSaveGateway();				
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDeleteGateway();
				
			}
		});
		
	}

	/**
	 * Checks alias, username, password, then IP, in that order, and returns the message for the
	 * first failure, or null when all pass. Alias and password are compared untrimmed, so a single
	 * space counts as filled in; username and IP are trimmed first. Any exception from
	 * IPAddress.parse is reported as a bad address.
	 */
	private String validateUI()
	{
		String error = null;
		String alias = getAlias();
		
		if(alias.equals(""))
		{
			error = getString(R.string.edit_gateway_missing_alias);
		}
		else
		{
			String username = getUsername();
			if(username.equals(""))
				error = getString(R.string.edit_gateway_missing_username);
			else
			{
				String password = getPassword();
				if(password.equals(""))
					error = getString(R.string.edit_gateway_missing_password);
				else
				{
					try
					{
						IPAddress.parse(getIP(), DEFAULT_PORT);
					}
					catch(Exception e)
					{
						error = getString(R.string.edit_gateway_bad_ip);
					}
				}
				
			}
		}
		
		return error;
		
	}
	
	private String getUsername()
	{
		TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
		return txtUsername.getText().toString().trim();
	}
	
	private String getPassword()
	{
		TextView txtPassword = (TextView) findViewById(R.id.txtPassword);  
		return txtPassword.getText().toString();
	}
	
	
	private String getAlias()
	{
		TextView txtAlias = (TextView) findViewById(R.id.txtAlias);
		return txtAlias.getText().toString();
	}
	
	
	private String getIP()
	{
		TextView txtIP = (TextView) findViewById(R.id.txtIPAddress);
		return txtIP.getText().toString().trim();
	}

	/**
	 * Expects validateUI to have passed, since IPAddress.parse is called again here with no catch.
	 */
	private GatewaySettings createGatewaySettingsFromUI()
	{
			
		String alias = getAlias();
		IPAddress ipaddress = IPAddress.parse(getIP(), DEFAULT_PORT);
		
		String username = getUsername();
		String password = getPassword();
		
		GatewayInfo gatewayInfo = new GatewayInfo();
		
		// In add mode originalGateway is null, so a fresh, empty GatewayInfo is always used.
		if(originalGateway != null)
		{
			//If the IP changed then this is not the same gateway so we won't assign it any info
			if(ipaddress.equals(originalGateway.getAddress()))
				gatewayInfo = originalGateway.getGatewayInfo();
		
			
		}
		
		GatewaySettings settings = new GatewaySettings(alias, ipaddress, username, password, gatewayInfo );
		
		return settings;
		
		
	}

	/**
	 * On a validation failure the dialog is shown and the activity stays open. On success both
	 * JSON strings go back with RESULT_OK; in add mode originalGateway is null, and the fragment's
	 * add branch reads only the new extra.
	 */
	private void onSaveGateway()
	{
		String error = validateUI();
		if(error != null)
		{
			displayOKDialog(error);
		}
		else
		{
			GatewaySettings newGateway = createGatewaySettingsFromUI();
			String newJSON = serializeGateway(newGateway);
			Intent intent = new Intent();
			String originalGatewayJSON = serializeGateway(originalGateway);
			intent.putExtra(EditGatewayOldGatewayKey, originalGatewayJSON);
			intent.putExtra(EditGatewayNewGatewayKey, newJSON);
			setResult(RESULT_OK, intent);
			finish();
			
		}
		
	}
	
	/**
	 * Back always reports RESULT_CANCELED with no data intent, which the fragment ignores because
	 * it acts only on non-null data.
	 */
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private String serializeGateway(GatewaySettings settings)
	{
		Gson gson = new Gson();
		return gson.toJson(settings);
	}

	
	private void displayOKDialog(String message)
	{
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(android.R.string.ok), null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * The button is hidden in add mode, so this runs for an existing gateway; the fragment matches
	 * the serialized original against its list to remove it.
	 */
	private void onDeleteGateway() {
		
		Intent intent = new Intent();
		String originalGatewayJSON = serializeGateway(originalGateway);
		intent.putExtra(EditGatewayOldGatewayKey, originalGatewayJSON);
		setResult(RESULT_DELETE_GATEWAY, intent);
		
		finish();
		
	}

	/**
	 * The IP is formatted with the same DEFAULT_PORT that validateUI and
	 * createGatewaySettingsFromUI parse with.
	 */
	private void updateUIFor(GatewaySettings settings)
	{
		TextView txtAlias = (TextView) findViewById(R.id.txtAlias);
		TextView txtIP = (TextView) findViewById(R.id.txtIPAddress);
		TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
		TextView txtPassword = (TextView) findViewById(R.id.txtPassword);

		
		txtAlias.setText(settings.getGatewayAlias());
		txtIP.setText(settings.getAddress().toStringFormat(DEFAULT_PORT));
		txtPassword.setText(settings.getPassword());
		txtUsername.setText(settings.getUsername());
		
		
		updateUIForGatewayInfo(settings);
		
	}
	
	/**
	 * Shows the name, gateway version, radio firmware and last connect time, and hides each row
	 * whose value is empty. GatewayInfo and its versions, name and date are all dereferenced
	 * without checks, so they must be non-null.
	 */
	private void updateUIForGatewayInfo(GatewaySettings settings)
	{
		String strRadioFirmware = null;
		String gwVersionText = null; 
		String strGatewayName = null;
		String strDate = null;
		
		TextView lblGatewayName = (TextView) findViewById(R.id.lblGatewayName);
		TextView lblGatewayNameHeader = (TextView) findViewById(R.id.lblGatewayNameHeader);
		
		TextView lblGatewayVersion = (TextView) findViewById(R.id.lblGatewayVersion);
		TextView lblGatewayVersionHeader = (TextView) findViewById(R.id.lblGatewayVersionHeader);
		
		TextView lblRadioVersion = (TextView) findViewById(R.id.lblRadioFirmware);
		TextView lblRadioVersionHeader = (TextView) findViewById(R.id.lblRadioFirmwareHeader);
		
		TextView lblLastConnected = (TextView) findViewById(R.id.lblLastConnected);
		TextView lblLastConnectedHeader = (TextView) findViewById(R.id.lblLastConnectedHeader);
		
		GatewayInfo info = settings.getGatewayInfo();
		
		VersionInfo gwVersion = info.getGatewayVersion();
		VersionInfo radioFirmware = info.getRadioFirmware();
		Date date = info.getConnectDate();
		
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		
		
		if(!radioFirmware.isEmpty())
			strRadioFirmware = radioFirmware.toString();
		
		
		if(!gwVersion.isEmpty())
			gwVersionText = gwVersion.toString();
		
		
		// An empty name becomes null so that setText hides it like the other missing values.
		strGatewayName = info.getGatewayName();
		if(strGatewayName.equals(""))
			strGatewayName = null;
		
		//Dates up to the year 2000 count as "empty" and are not shown
		if(year > 2000)
		{
			// Produces the locale's long date form, the literal " at ", then the short time form.
			DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
			DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
			
			String strDay = dateFormatter .format(date);
			String strTime = timeFormatter.format(date);
			strDate = strDay + " at " + strTime;
		}
		
		
		setText(strGatewayName, lblGatewayName, lblGatewayNameHeader);
		setText(gwVersionText, lblGatewayVersion, lblGatewayVersionHeader);
		setText(strRadioFirmware, lblRadioVersion, lblRadioVersionHeader);
		setText(strDate, lblLastConnected, lblLastConnectedHeader);
		
		
	}
	
	/**
	 * A null text hides both the value and its header; otherwise both are made visible, which
	 * undoes any earlier hide.
	 */
	private void setText(String text, TextView textView, TextView header)
	{
		if(text == null)
		{
			textView.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		}
		else
		{
			textView.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
	
	/**
	 * Reads only the launching intent, not the bundle argument, so a recreated activity decodes
	 * the same original gateway again. Returns null when the extra is absent, which onCreate
	 * treats as add mode.
	 */
	private GatewaySettings unserializeEditGateway(Bundle bundle)
	{
		Intent intent = getIntent();
		String originalGatewayJSON = intent.getStringExtra(EditGatewayKey);
		
				
		if(originalGatewayJSON == null)
		{
		
			return null;
			
		}
		else
		{
			Gson gson = new Gson();
			return gson.fromJson(originalGatewayJSON, GatewaySettings.class);
		}


	}
	
}
