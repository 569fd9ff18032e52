/*
 * Shows the settings screen as three action bar tabs (gateways, app options and about), each
 * backed by a fragment attached through a SettingsTabsListener. onCreate inflates the layout, then
 * initActionBar builds the tabs with createTab and getCustomTabView and reselects the tab index
 * that onSaveInstanceState stored. Resume and pause are reported to ForegroundTracker.
 */
package com.quamezo.turbovuiptt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsActivity extends ActionBarActivity {
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.setContentView(R.layout.main_settings_activity);
		initActionBar(savedInstance);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up arrow enabled in initActionBar arrives as android.R.id.home; finishing
			// returns to the previous screen, and true marks the item as handled.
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

	/**
	 * Creates one tab whose label comes from the string resource tabName; the same text is set on
	 * the tab and shown beside the icon in its custom view.
	 */
	private ActionBar.Tab createTab(int tabName, int tabIcon, Fragment fragment) {
		Context context = getApplicationContext();
		ActionBar actionBar = getSupportActionBar();
		String tabText = getString(tabName);
		ActionBar.Tab tab = actionBar.newTab().setText(tabText);

		View tabView = getCustomTabView(tabIcon, tabText);
		tab.setCustomView(tabView);

		// A recreated activity already holds the fragments the system restored, so the restored one
		// is reused rather than a second copy shown on top of it.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
		tab.setTabListener(new SettingsTabsListener(restored != null ? restored : fragment, context));

		return tab;
	}

	@Override
	protected void onResume() {
		ForegroundTracker.activityResumed();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ActionBar actionBar = getSupportActionBar();
		int selectedTabIndex = actionBar.getSelectedNavigationIndex();
		// Written under the key that initActionBar reads back when the activity is recreated.
		outState.putInt("selectedTabIndex", selectedTabIndex);
	}

	@Override
	protected void onPause() {
		ForegroundTracker.activityPaused();
		super.onPause();
	}

	private void initActionBar(Bundle savedInstanceState) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Tabs are added in this order, so index 0 is gateways, 1 app options and 2 about; a saved
		// index depends on that order.
		ActionBar.Tab gatewayTab = createTab(R.string.tab_gateways, R.drawable.settings_radio_small, new GatewaySettingsFragment());
		ActionBar.Tab optionsTab = createTab(R.string.tab_app_options, R.drawable.settings_app_small, new AppOptionsSettingsFragment());
		ActionBar.Tab aboutTab = createTab(R.string.tab_about, R.drawable.settings_info_small, new AboutSettingsFragment());

		actionBar.addTab(gatewayTab);
		actionBar.addTab(optionsTab);
		actionBar.addTab(aboutTab);

		// Selection is restored only after all tabs exist, because the index refers to their
		// positions; it is skipped on a first launch, when the bundle is null.
		if (savedInstanceState != null) {
			int index = savedInstanceState.getInt("selectedTabIndex");
			actionBar.setSelectedNavigationItem(index);
		}

		super.onResumeFragments();
	}

	private View getCustomTabView(int drawableID, String text) {
		View tabView = getLayoutInflater().inflate(R.layout.tab_layout, null);
		TextView tabText = (TextView) tabView.findViewById(R.id.tabText);
		tabText.setText(text);

		ImageView tabImage = (ImageView) tabView.findViewById(R.id.tabIcon);
		tabImage.setImageDrawable(getResources().getDrawable(drawableID));
		return tabView;
	}
}
