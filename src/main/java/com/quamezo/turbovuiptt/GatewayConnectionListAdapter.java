/*
 * Renders saved gateways as list rows showing whether each is idle, being connected to or
 * connected, with a count of connection attempts. Callers push state in through
 * setConnectingGateway, setConnectedGateway and incrementGatewayConnectionAttempts, and the
 * setters return whether the stored gateway changed. getView reads the two gateway fields and the
 * counter on every redraw. Gateways are matched with GatewaySettings.equals throughout.
 */
package com.quamezo.turbovuiptt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.GatewaySettings;

import java.util.List;

public class GatewayConnectionListAdapter extends ArrayAdapter<GatewayConnectionItem> {
	
	
	private Context context;
	private final List<GatewayConnectionItem>  list;
	private final LayoutInflater inflater;
	/**
	 * Attempt count shown for connectingGateway; it resets to 1 whenever a different gateway
	 * becomes the connecting one.
	 */
	private int connectionAttempts = 0;


	private GatewaySettings connectingGateway;
	private GatewaySettings connectedGateway;

	
	public GatewayConnectionListAdapter(Context context, List<GatewayConnectionItem> settings) {
		super(context, R.layout.edit_gateway_list_item, settings);
		this.context = context;
		list = settings;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	/**
	 * Returns false and leaves the count alone when the gateway matches the current one. Example:
	 * setting A gives 1, two increments for A give 3, setting A again keeps 3, and setting B
	 * resets to 1. Passing null clears the connecting gateway.
	 */
	public boolean setConnectingGateway(GatewaySettings newGateway)
	{
		boolean changed = true;
		if(areGatewaysEqual(connectingGateway, newGateway))
			changed = false;
		else
		{
			connectingGateway = newGateway;
			connectionAttempts = 1;
		}
		return changed;
	}
	
	/**
	 * Null-safe equality: two nulls are equal, a single null is not, and otherwise
	 * GatewaySettings.equals decides.
	 */
	private boolean areGatewaysEqual(GatewaySettings g1, GatewaySettings g2)
	{
		boolean equal = false;
		if(g1 == null && g2 == null)
			equal = true;
		else if(g1 == null && g2 != null)
			equal = false;
		else if(g1 != null && g2 == null)
			equal = false;
		else
			equal = g1.equals(g2);
		
		return equal;
	}
	
	public boolean setConnectedGateway(GatewaySettings newGateway)
	{
		boolean changed;
		if(areGatewaysEqual(connectedGateway, newGateway))
			changed = false;
		else
		{
			connectedGateway = newGateway;
			changed = true;
		}
		return changed;
	}
	
	
	/**
	 * A null stored gateway makes this false, because equals(null) is false.
	 */
	public boolean isItemConnected(GatewayConnectionItem item)
	{
		return item.getGateway().equals(connectedGateway);
	}
	
	public boolean isItemConnecting(GatewayConnectionItem item)
	{
		return item.getGateway().equals(connectingGateway);
	}
	
	/**
	 * GatewayConnectionItem does not override equals, so this finds only the same instance and
	 * returns -1 otherwise.
	 */
	public int getPosition(GatewayConnectionItem settings)
	{
		if(settings == null)
			throw new NullPointerException("Gateway cannot be null");
		
		return this.list.indexOf(settings);
	}

	public boolean contains(GatewaySettings settings)
	{
		for(GatewayConnectionItem item : list)
		{
			if(item.getGateway().equals(settings))
				return true;
		}
		return false;
	}

	
	/**
	 * Counts only for the gateway that is currently connecting and ignores calls for any other;
	 * settings must not be null.
	 */
	public void incrementGatewayConnectionAttempts(GatewaySettings settings)
	{
		if(settings.equals(this.connectingGateway))
			connectionAttempts++;

	}
	
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		//Check if convertView is null or the int ID of it is not one of our items.  
		View rowView = convertView;
		if(rowView == null || rowView.getId() != R.layout.gateway_connection_list_item)
			rowView = inflater.inflate(R.layout.gateway_connection_list_item, parent, false);
		
		
		TextView lblConnectionAttempts = (TextView) rowView.findViewById(R.id.lblConnectionAttempts);
		TextView textView = (TextView) rowView.findViewById(R.id.lblGatewayAlias);
		
		ImageView progress = (ImageView) rowView.findViewById(R.id.progressGatewayConnection);
		ImageView connectIcon = (ImageView) rowView.findViewById(R.id.connect_icon);
		
	
		GatewayConnectionItem listItem = getItem(position);
		GatewaySettings gateway = listItem.getGateway();
		
		textView.setText(gateway.getGatewayAlias());
		
		// Determine which icon we should be showing
		
		if(gateway.equals(this.connectingGateway))
		{
			// The connecting check runs before the connected one, so a gateway that is both is
			// drawn as connecting.
			String strConnectionAttempt = context.getString(R.string.connection_attempt, connectionAttempts);
			lblConnectionAttempts.setVisibility(View.VISIBLE);
			lblConnectionAttempts.setText(strConnectionAttempt);

			int visible = progress.getVisibility();

			
			// The rotation is set only when it is missing or hidden, so redrawing a row that is
			// already spinning does not restart it.
			if(progress.getAnimation() == null || visible != View.VISIBLE)
			{
				progress.setVisibility(View.VISIBLE);
				progress.setAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
			}
			
			connectIcon.setVisibility(View.INVISIBLE);
			
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.selected_gateway));
		}
		else if(gateway.equals(this.connectedGateway))
		{
			
			lblConnectionAttempts.setVisibility(View.INVISIBLE);
			connectIcon.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.selected_gateway));
		}
		else
		{
			lblConnectionAttempts.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			connectIcon.setVisibility(View.INVISIBLE);
		}
		
		
		return rowView;
	}
	
	
}
