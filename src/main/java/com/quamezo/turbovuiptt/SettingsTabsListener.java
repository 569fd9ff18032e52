package com.quamezo.turbovuiptt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Shows one settings fragment while its tab is selected. The fragment is added to the screen's
 * content the first time and only attached and detached after that, so it keeps its state. A
 * fragment restored with a recreated activity is already added.
 */
public class SettingsTabsListener implements ActionBar.TabListener {
	private final Fragment fragment;
	private boolean added;

	/**
	 * The context is not needed here, since the fragment already exists.
	 */
	public SettingsTabsListener(Fragment fragment, Context context) {
		this.fragment = fragment;
		// A detached fragment still belongs to the fragment manager, so it must be attached, not
		// added again.
		added = fragment.isAdded() || fragment.isDetached();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (!added) {
			ft.add(android.R.id.content, fragment, fragment.getClass().getName());
			added = true;
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Detaching keeps the fragment in the manager. Its view is destroyed but its state is kept
		// for the next attach.
		ft.detach(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Already showing.
	}
}
