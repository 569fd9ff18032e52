// A small stand-in for the Android Support Library's appcompat class of the same name, written for
// this project because that library is not available here. It offers only what the app calls.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * A support-v4 FragmentActivity whose action bar is the platform one, reached through
 * getSupportActionBar.
 */
public class ActionBarActivity extends FragmentActivity {
	private ActionBar supportActionBar;

	/**
	 * Made on first use, so call it after setContentView, once the window has its action bar.
	 */
	public ActionBar getSupportActionBar() {
		if (supportActionBar == null) {
			supportActionBar = new ActionBar(this);
		}
		return supportActionBar;
	}

	/**
	 * Called once the fragments have been resumed. support-v4 r7 resumes them itself in
	 * onPostResume, so there is nothing more to do here.
	 */
	protected void onResumeFragments() {
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}
}
