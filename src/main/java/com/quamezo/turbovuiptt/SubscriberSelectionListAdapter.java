/*
 * Renders SubscriberListItem rows: each shows the item's toString text, a highlight when its user
 * equals the one given to setSelectedUser, and a group, available or unavailable icon. It also
 * holds connected and connecting GatewaySettings, whose setters use areGatewaysEqual to report
 * whether the value changed.
 */
package com.quamezo.turbovuiptt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.settings.GatewaySettings;

import cti.turboview.protocol.data.User;

import java.util.ArrayList;
import java.util.List;

public class SubscriberSelectionListAdapter extends ArrayAdapter<SubscriberListItem> {
	private GatewaySettings connectedGateway;
	private GatewaySettings connectingGateway;
	private final List<GatewayConnectionItem> list;
	private final Drawable imgAvailable;
	private final Drawable imgUnavailable;
	private final Drawable imgGroup;
	private Context context;
	private User selectedUser;

	/**
	 * The three icons are loaded once here and shared by every row instead of being looked up on
	 * each getView call.
	 */
	public SubscriberSelectionListAdapter(Context context, List<SubscriberListItem> settings) {
		super(context, R.layout.edit_gateway_list_item, settings);
		this.context = context;
		list = new ArrayList<GatewayConnectionItem>();

		Resources resources = context.getResources();
		imgAvailable = resources.getDrawable(R.drawable.radio_user_available);
		imgUnavailable = resources.getDrawable(R.drawable.radio_user_unavailable);
		imgGroup = resources.getDrawable(R.drawable.radio_user_group);
	}

	/**
	 * Returns true only when the value changes; setting the same gateway twice returns true and
	 * then false, and null is an accepted value.
	 */
	public boolean setConnectingGateway(GatewaySettings newGateway) {
		boolean result;

		if (areGatewaysEqual(connectingGateway, newGateway)) {
			result = false;
		} else {
			connectingGateway = newGateway;
			result = true;
		}

		return result;
	}

	/**
	 * Equality that tolerates null: two nulls are equal, exactly one null is unequal, and two
	 * non-null gateways defer to equals.
	 */
	private boolean areGatewaysEqual(GatewaySettings g1, GatewaySettings g2) {
		boolean equal = false;
		if (g1 == null && g2 == null) {
			equal = true;
		} else if (g1 != null || g2 == null) {
			if (g1 == null || g2 != null) {
				equal = g1.equals(g2);
			}
		}

		return equal;
	}

	public boolean setConnectedGateway(GatewaySettings newGateway) {
		boolean result;

		if (areGatewaysEqual(connectedGateway, newGateway)) {
			result = false;
		} else {
			this.connectedGateway = newGateway;
			result = true;
		}

		return result;
	}

	public boolean isItemConnected(GatewayConnectionItem item) {
		return item.getGateway().equals(this.connectedGateway);
	}

	@Override
	public int getPosition(SubscriberListItem settings) {
		// A null item is rejected with an explicit exception instead of being passed to
		// ArrayAdapter's lookup.
		if (settings == null) {
			throw new NullPointerException("List item cannot be null");
		}

		return super.getPosition(settings);
	}

	public boolean contains(GatewaySettings settings) {
		return list.contains(settings);
	}

	public void setSelectedUser(User user) {
		this.selectedUser = user;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getId() != R.layout.subscriber_listitem) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.subscriber_listitem, parent, false);
		}

		TextView lblName = (TextView)convertView.findViewById(R.id.subscriber_name);
		SubscriberListItem listItem = getItem(position);
		String name = listItem.toString();
		lblName.setText(name);

		// The background is set on both branches because a recycled row may still carry the
		// highlight from the previously selected user.
		User user = listItem.getUser();
		if (user.equals(this.selectedUser)) {
			int bgColor = context.getResources().getColor(R.color.border);
			convertView.setBackgroundColor(bgColor);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		ImageView imgUser = (ImageView)convertView.findViewById(R.id.subscriber_icon);
		// A group always gets the group icon whatever its availability flag; only single users
		// show the available or unavailable icon.
		if (user.isGroup) {
			imgUser.setImageDrawable(imgGroup);
		} else if (listItem.isAvailable()) {
			imgUser.setImageDrawable(imgAvailable);
		} else {
			imgUser.setImageDrawable(imgUnavailable);
		}

		return convertView;
	}
}
