package com.quamezo.turbovuiptt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would: the application and the launcher activity
 * come from the manifest. The main looper then runs for launch.seconds and the screen is saved to
 * launch.png. Not part of the test run (see the README's "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
	@Test
	public void launch() throws Exception {
		TurboVUiApplication app = (TurboVUiApplication)RuntimeEnvironment.getApplication();
		// launch.port, launch.user, launch.password, launch.seconds and launch.png are system
		// properties, set with -D.
		String port = System.getProperty("launch.port");
		if(port != null) {
			// Host setup: the gateway stand-in on this machine joins the list.
			AppSettings settings = app.readAppSettings();
			settings.addGateway(new GatewaySettings("Stand-in", new IPAddress("127.0.0.1", Integer.parseInt(port)),
					System.getProperty("launch.user", "demo"), System.getProperty("launch.password", "demo"), new GatewayInfo()));
			app.writeAppSettings(settings);
		}

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		// launch.seconds defaults to 10.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("launch.seconds", 10);
		// Sleeping and idling 50 ms at a time keeps the looper's clock with real time, so work
		// posted from other threads runs as it arrives.
		while(System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}

		View screen = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the screen must be laid out by now.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path comes from launch.png, defaulting to target/screen.png.
		try(FileOutputStream out = new FileOutputStream(System.getProperty("launch.png", "target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
