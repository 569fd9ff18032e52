/*
 * Lets the user pick the selected subscriber from all users known to the client's UserManager plus
 * the DEFAULT item. onCreate stores the application, then initList finds the ListView, fills it
 * through initAdapter and styles it. Tapping a different user stores it with
 * application.setSelectedUser and closes the screen.
 */
package com.quamezo.turbovuiptt;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cti.turboview.protocol.data.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zaldaria.TurboClient;
import zaldaria.UserManager;

public class SubscriberSelectionActivity extends ActionBarActivity {
	private TurboVUiApplication application;
	private ListView listView;

	private final AdapterView.OnItemClickListener subscriberClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SubscriberSelectionListAdapter adapter = (SubscriberSelectionListAdapter)parent.getAdapter();
			SubscriberListItem item = adapter.getItem(position);
			User user = item.getUser();
			// Tapping the user who is already selected does nothing and leaves the screen open;
			// only a change of selection finishes the activity.
			if (!user.equals(application.getSelectedUser())) {
				application.setSelectedUser(user);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.setContentView(R.layout.subscriber_selection_activity);

		// Must be set before initList, because initAdapter reads the client and the selected user
		// from it.
		this.application = ((TurboVUiApplication)getApplication());

		initList();
		initActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}

	private void initAdapter() {
		TurboClient client = this.application.getClient();
		UserManager userManager = client.getUserManager();

		List<SubscriberListItem> list = new ArrayList<SubscriberListItem>();
		for (User user : userManager.getKnownUsers()) {
			// Availability is read once here, so the list shows a snapshot taken when the activity
			// is created.
			SubscriberListItem item = new SubscriberListItem(user, userManager.isUserAvailable(user));
			list.add(item);
		}
		// DEFAULT is appended after the known users, but the comparator moves it to the front.
		list.add(SubscriberListItem.DEFAULT);

		Collections.sort(list, SubscriberListItem.ALPHABETICAL_COMPARATOR);

		SubscriberSelectionListAdapter adapter = new SubscriberSelectionListAdapter(this, list);
		// Gives the adapter the current selection so that user's row is highlighted.
		adapter.setSelectedUser(this.application.getSelectedUser());
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		ForegroundTracker.activityResumed();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ForegroundTracker.activityPaused();
		super.onPause();
	}

	private void initList() {
		listView = (ListView) this.findViewById(R.id.subscriberList);
		initAdapter();

		// A cache color hint of 0 is transparent, so the panel background shows while scrolling;
		// the divider fades from transparent to the border color and back across 3 pixels.
		listView.setCacheColorHint(0);
		listView.setBackgroundResource(R.drawable.panel_background);
		int color = getResources().getColor(R.color.border);
		int[] colors = {0, color, 0};
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
		listView.setDividerHeight(3);

		this.listView.setOnItemClickListener(subscriberClickListener);
	}
}
