// A small stand-in for the Android Support Library's appcompat class of the same name, written for
// this project because that library is not available here. It offers only what the app calls.
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Wraps the platform action bar (android.app.ActionBar). Tab listeners get a transaction on the
 * support fragment manager, which is committed after the listener returns.
 */
public class ActionBar {
	public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

	private final ActionBarActivity activity;
	private final android.app.ActionBar actionBar;

	ActionBar(ActionBarActivity activity) {
		this.activity = activity;
		this.actionBar = activity.getActionBar();
	}

	public Tab newTab() {
		return new Tab(actionBar.newTab());
	}

	public void addTab(Tab tab) {
		actionBar.addTab(tab.tab);
	}

	public void setNavigationMode(int mode) {
		actionBar.setNavigationMode(mode);
	}

	public int getSelectedNavigationIndex() {
		return actionBar.getSelectedNavigationIndex();
	}

	public void setSelectedNavigationItem(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		actionBar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		actionBar.setDisplayShowHomeEnabled(enabled);
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		actionBar.setDisplayShowTitleEnabled(enabled);
	}

	public void setDisplayUseLogoEnabled(boolean enabled) {
		actionBar.setDisplayUseLogoEnabled(enabled);
	}

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	/**
	 * One platform tab. The platform's own fragment transaction is left unused.
	 */
	public class Tab {
		private final android.app.ActionBar.Tab tab;

		Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		public Tab setCustomView(View view) {
			tab.setCustomView(view);
			return this;
		}

		public Tab setTabListener(final TabListener listener) {
			tab.setTabListener(new android.app.ActionBar.TabListener() {
				@Override
				public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.onTabSelected(Tab.this, ft);
					commit(ft);
				}

				@Override
				public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.onTabUnselected(Tab.this, ft);
					commit(ft);
				}

				@Override
				public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.onTabReselected(Tab.this, ft);
					commit(ft);
				}
			});
			return this;
		}
	}

	private FragmentTransaction begin() {
		return activity.getSupportFragmentManager().beginTransaction().disallowAddToBackStack();
	}

	private static void commit(FragmentTransaction ft) {
		if (!ft.isEmpty()) {
			ft.commit();
		}
	}
}
