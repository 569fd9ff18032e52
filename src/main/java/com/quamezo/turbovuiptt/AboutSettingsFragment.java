/*
 * Builds the about screen: a contact button that opens an email chooser prefilled with device
 * details, an about text, a clickable website label, the app version and an IP address label.
 * initGUI wires everything once the view is inflated. The IP label starts blank and is filled by a
 * runnable that the shared handler starts on resume and reposts every 2000 ms until pause removes
 * it.
 */
package com.quamezo.turbovuiptt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quamezo.turbovuiptt.util.IPUtils;

public class AboutSettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_settings_fragment, container, false);
		initGUI(view);
		return view;
	}
	
	/**
	 * Produces the email body: three empty lines, then manufacturer, model, OS release, screen
	 * size class and density in dpi, one per line.
	 */
	private String getEmailBody()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String api = Build.VERSION.RELEASE;
		Configuration config = this.getResources().getConfiguration();
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		
		// The mask keeps only the size bits of screenLayout and drops the other layout flags
		// packed into the same int.
		int screenSizeInt = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Starts as the raw number, so a size class that no case matches, such as extra-large (4),
		// still prints as "4".
		String screenSize = screenSizeInt + "";
		
		switch(screenSizeInt)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
				screenSize = "Large";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSize = "normal";
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSize = "small";
			break;
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
			screenSize = "undefined";
			break;
		}
		
		String result = "";
		result += "\n\n\n";
		result += "Manufacturer = " + manufacturer + "\n";
		result += "Model = " + model + "\n";
		result += "API = " + api + "\n";
		result += "ScreenSize = " + screenSize + "\n";
		result += "Density = " + density;
		return result;
	}
	
	private void initGUI(View view)
	{
		Button btnContactUs = (Button) view.findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = getString(R.string.email_contant);
				String subject = getString(R.string.app_name);
				String emailBody = getEmailBody();
				sendEmail(email, subject, emailBody);
			}
		});
		
		TextView lblAbout = (TextView) view.findViewById(R.id.lblAboutDescription);
		String manufacturer = getString(R.string.company_name);
		String aboutText = getString(R.string.about_text, manufacturer);
		
		lblAbout.setText(aboutText);
		
		TextView lblWebsiteLink = (TextView) view.findViewById(R.id.lblWebsiteLink);
		String websiteLink = getString(R.string.website);
		// Links in the label are only clickable with LinkMovementMethod set; the auto-link mask
		// marks URLs and addresses in the website text, so it is set before the text.
		lblWebsiteLink.setMovementMethod(LinkMovementMethod.getInstance());
		lblWebsiteLink.setAutoLinkMask(Linkify.ALL);
		lblWebsiteLink.setText(websiteLink);
		
		TextView lblIPAddress = (TextView)view.findViewById(R.id.lblIPAddress);
		// Blank until queryIPRunnable finds both an address and a subnet.
		lblIPAddress.setText("");
		
		Activity activity = getActivity();
		PackageManager pacMan = activity.getPackageManager();
		String packName = activity.getPackageName();
		// Fallback if the package lookup fails; the label then reads the version prefix followed
		// by 0.0.
		String appVersion = "0.0";
		try {
				PackageInfo pi = pacMan.getPackageInfo(packName, 0);
				appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView lblVersion = (TextView) view.findViewById(R.id.lblVersion);
		String strVersion = getString(R.string.version);
		String versionFinal = strVersion + " " + appVersion;
		lblVersion.setText(versionFinal);
	}
	
	private void sendEmail(String email, String subject, String text)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String title = getString(R.string.contact_us);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,text);
		
		try
		{
			// The chooser is titled with the contact string plus "..."; if no app can take the
			// intent, startActivity throws ActivityNotFoundException, which is shown as a short
			// toast instead.
			startActivity(Intent.createChooser(emailIntent, title + "..."));
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private final Handler handler = new Handler();
	private final Runnable queryIPRunnable = new Runnable() {
		
		@Override
		public void run() {
		
			Activity activity = getActivity();
			
			String ip = IPUtils.getIPAddress(activity);
			int maskCIDR = IPUtils.getSubnet(activity);
			
			TextView lblIPAddress = (TextView)activity.findViewById(R.id.lblIPAddress);
			
			if( (ip != null) && (maskCIDR > -1))
			{
				String ipAddressFormatted = activity.getString(R.string.ip_address);
				lblIPAddress.setText(ipAddressFormatted + " : " + ip + "/" + maskCIDR);
			}
			
			handler.postDelayed(queryIPRunnable, 2000);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// post instead of postDelayed, so the first lookup runs at once and the 2000 ms cycle
		// follows it.
		handler.post(queryIPRunnable);
	}

	@Override
	public void onPause() {
		// Removing the pending post ends the loop; otherwise the runnable would keep reposting
		// itself after the fragment leaves the foreground.
		handler.removeCallbacks(queryIPRunnable);
		super.onPause();
	}
}
