/*
 * Lists the gateways saved in the app settings and lets the user add, edit or delete them through
 * EditGatewayActivity. Tapping a row sends that gateway as JSON, and the add menu action starts
 * the same activity without one. onActivityResult decodes the returned JSON and applies the change
 * both to the persisted AppSettings (read, modify, write back) and to the list adapter. Entries
 * are matched with GatewaySettings.equals, since the decoded objects are new instances.
 */
package com.quamezo.turbovuiptt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GatewaySettingsFragment extends Fragment {

	
	/**
	 * Tell onActivityResult whether a result came from editing or adding.
	 */
	private static final int EDIT_GATEWAY_REQUEST_CODE = 100;
	private static final int ADD_GATEWAY_REQUEST_CODE = 200;
	private GatewayListAdapter gatewayListAdapter;
	/**
	 * Reads and writes the persisted AppSettings; it is set in onCreateView before prepareUI needs
	 * it.
	 */
	TurboVUiApplication application;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		application = (TurboVUiApplication)getActivity().getApplication();
		
		
		View view = inflater.inflate(R.layout.gateway_settings_fagment, container, false);
		prepareUI(view);
		setHasOptionsMenu(true);
		return view;
	}
	
	

	/**
	 * The adapter holds a copy of the saved list, so its add, remove and insert change only the
	 * display, and each change is written separately through writeAppSettings.
	 */
	public void prepareUI(View rootView)
	{
		ListView listView = (ListView) rootView.findViewById(R.id.lstGateways);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The cast holds because the adapter set below is a GatewayListAdapter.
				 GatewaySettings gatewayItem = (GatewaySettings) parent.getItemAtPosition(position);
				goToEditGatewayActivity(gatewayItem);
				
			}
			
		});
		
		List<GatewaySettings> gatewayList = new ArrayList<GatewaySettings>();
		AppSettings settings = application.readAppSettings();
		
		
		for(GatewaySettings gatewaySettings : settings.getGateways())
		{
			gatewayList.add(gatewaySettings);	
		}
		
		gatewayListAdapter= new GatewayListAdapter(getActivity(), gatewayList);
		listView.setAdapter(gatewayListAdapter);
		
	}
	
	
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.gateway_fragment_actions, menu);
       
    }
    
    
	/**
	 * Starts the editor with no gateway extra, which puts it in add mode.
	 */
	private void goToAddGatewayActivity() {

		Intent intent = new Intent(getActivity(), EditGatewayActivity.class);
		
		intent.putExtra(EditGatewayActivity.TitleKey, getString(R.string.add_gateway_title));
		
		
		startActivityForResult(intent, ADD_GATEWAY_REQUEST_CODE);
	}

	/**
	 * The gateway travels as JSON under EditGatewayKey, and the editor sends it back unchanged as
	 * the old gateway.
	 */
	private void goToEditGatewayActivity(GatewaySettings gateway) {

		Intent intent = new Intent(getActivity(), EditGatewayActivity.class);
		Gson gson = new Gson();
		String gatewayJSON = gson.toJson(gateway);
		intent.putExtra(EditGatewayActivity.EditGatewayKey, gatewayJSON);
		startActivityForResult(intent, EDIT_GATEWAY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back and the up arrow return no data, so a cancelled editor changes nothing.
		if(data != null)
		{
			if(requestCode == EDIT_GATEWAY_REQUEST_CODE)
			{
				
				Gson gson = new Gson();		
				String oldGatewayJSON = data.getStringExtra(EditGatewayActivity.EditGatewayOldGatewayKey);
				// The decoded old gateway is a new instance, so finding it in the adapter and in
				// the settings depends on GatewaySettings.equals.
				GatewaySettings parsedOldGateway = gson.fromJson(oldGatewayJSON, GatewaySettings.class);
				
				
				switch(resultCode)
				{
					case Activity.RESULT_OK:
					{

						String newGatewayJSON = data.getStringExtra(EditGatewayActivity.EditGatewayNewGatewayKey);
						
						GatewaySettings parsedNewGateway = gson.fromJson(newGatewayJSON, GatewaySettings.class);
						
						replaceGateway(parsedOldGateway, parsedNewGateway);

						
						break;
					}
					case EditGatewayActivity.RESULT_DELETE_GATEWAY:
					{
						removeGateway(parsedOldGateway);
						break;
					}
				}
			}
			else if(requestCode == ADD_GATEWAY_REQUEST_CODE)
			{
				if(resultCode == Activity.RESULT_OK)
				{

					Gson gson = new Gson();		
					String newGatewayJSON = data.getStringExtra(EditGatewayActivity.EditGatewayNewGatewayKey);
					
					GatewaySettings gateway = gson.fromJson(newGatewayJSON, GatewaySettings.class);
					
					
					// The new gateway is appended to the list and saved to the settings in one
					// read, modify and write step.
					gatewayListAdapter.add(gateway);
					
					AppSettings appSettings = application.readAppSettings();
					appSettings.addGateway(gateway);
					
					application.writeAppSettings(appSettings);
					
				}
			}
		}
	}
	
	/**
	 * The settings are written before the list is updated; removing from the adapter has no effect
	 * if no entry equals the gateway.
	 */
	private void removeGateway(GatewaySettings gateway)
	{
		AppSettings appSettings = application.readAppSettings();
		appSettings.removeGateway(gateway);
		application.writeAppSettings(appSettings);
		gatewayListAdapter.remove(gateway);
	}
	
	/**
	 * The position is read before removal so the new gateway goes back into the same row; for
	 * example, an old entry at index 2 is removed and the new one inserted at 2. If the old
	 * gateway is not listed, the position is -1 and neither the settings nor the list change.
	 */
	private void replaceGateway(GatewaySettings oldGateway, GatewaySettings newGateway)
	{
		int oldGatewayPosition = gatewayListAdapter.getPosition(oldGateway);
		
		gatewayListAdapter.remove(oldGateway);
		if(oldGatewayPosition > -1)
		{

			AppSettings appSettings = application.readAppSettings();
			
			appSettings.replaceGateway(oldGateway, newGateway);
			
			application.writeAppSettings(appSettings);
			
			gatewayListAdapter.insert(newGateway, oldGatewayPosition);
		}
		
		
	}
	
	
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    boolean handled;
	    
	    switch(item.getItemId())
	    {
	    	case R.id.action_add_gateway:
	    	{
	    		onAddGateway();
	    		handled = true;
	    		break;
	    	}
	    	default:
	    		handled = super.onOptionsItemSelected(item);

	    }
	
	    return handled;
	}
	
	private void onAddGateway()
	{
		goToAddGatewayActivity();
		return;
	}
		
	private class GatewayListAdapter extends ArrayAdapter<GatewaySettings> {
		private Context context;
		private final List<GatewaySettings>  list;
		
		public GatewayListAdapter(Context context, List<GatewaySettings> settings) {
			super(context, R.layout.edit_gateway_list_item, settings);
			this.context = context;
			list = settings;
		}
		
		/**
		 * Matches by equals and returns -1 when absent; a null argument throws instead of being
		 * searched for.
		 */
		public int getPosition(GatewaySettings settings)
		{
			if(settings == null)
				throw new NullPointerException("Gateway cannot be null");
			
			return this.list.indexOf(settings);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each row is inflated fresh, and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.edit_gateway_list_item, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.lblGatewayItem);
			
			GatewaySettings settings = getItem(position);
			
			textView.setText(settings.getGatewayAlias());
			
			return rowView;
		}
	}

}
