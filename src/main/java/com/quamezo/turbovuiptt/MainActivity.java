/*
 * Runs the main screen on top of the application object and its shared client. Listeners
 * registered at the end of onCreate, only when a client exists, are removed in onDestroy, and each
 * one posts its work to the UI thread before touching the adapter or labels. Gateway rows reflect
 * login replies, connection attempts and drops. A press of the on-screen button or a configured
 * key asks the application to send audio; the client starts streaming only when the gateway grants
 * the request while PTT is still held, and releases go through the debounce, which is given
 * stopSending. Radio display updates are taken only between onResume and onPause.
 */
package com.quamezo.turbovuiptt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamezo.turbovuiptt.app.IRadioDisplayUpdate;
import com.quamezo.turbovuiptt.app.RadioDisplay;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.PTTSettings;
import com.quamezo.turbovuiptt.util.Debounce;

import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.RadioDisplayMsg;
import cti.turboview.packet.RequestToSendAudioReply;
import cti.turboview.packet.enums.LoginReply;

import java.net.SocketAddress;
import java.util.ArrayList;

import zaldaria.IConnectionAttemptListener;
import zaldaria.IConnectionListener;
import zaldaria.ReceivedPacketListener;
import zaldaria.TurboClient;

/**
 * Launcher screen: the gateways to connect to, the radio display, the talk target and the PTT
 * button. Gateway and client events arrive on network threads and are moved to the UI thread.
 */
public class MainActivity extends ActionBarActivity {
	/**
	 * A release shorter than this, followed by a press, keeps the stream going.
	 */
	private static final long PTT_DEBOUNCE_MS = 300;

	private TurboVUiApplication application;
	private TurboClient client;
	private GatewayConnectionListAdapter adapter;
	private TextView lblTopLine;
	private TextView lblBottomLine;
	private TextView lblTalkTarget;
	/**
	 * Set only when a client exists; the key handlers test client first, so they never read this
	 * while it is null.
	 */
	private PTTSettings pttSettings;
	/**
	 * Its state is read as "PTT held", both before asking to send and when the gateway's grant
	 * arrives.
	 */
	private Debounce pttDebounce;
	/**
	 * One reusable runnable; showMessage drops a new message while this one still reports it is
	 * queued to run.
	 */
	private final DisplayDialogRunnable dialog = new DisplayDialogRunnable();

	/**
	 * userData is cast to GatewaySettings, so the application must pass the attempted gateway
	 * there.
	 */
	private final IConnectionAttemptListener attemptListener = new IConnectionAttemptListener() {
		@Override
		public void onConnectionAttempt(final boolean success, SocketAddress address, final Object userData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed attempt is retried by the application, so the row counts it.
					if(!success)
						adapter.incrementGatewayConnectionAttempts((GatewaySettings)userData);
					// Called on success too, so the row redraws whatever connecting state the
					// adapter now holds.
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	private final ReceivedPacketListener loginListener = new ReceivedPacketListener() {
		@Override
		public void onReceivedPacket(Object packet) {
			// Read on the network thread into final locals, so the posted runnable works on fixed
			// values.
			final LoginReply response = ((LoginReplyMsg)packet).response;
			// The application's own login listener has already run, so a success is its last
			// gateway connection.
			final GatewaySettings gateway = application.getLastGatewayConnection();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cleared for either outcome, so the row stops showing progress once any reply
					// arrives.
					adapter.setConnectingGateway(null);
					// Compared by A_value: a full or a trial success counts as connected, and any
					// other reply goes into the failure text through its string form.
					if(response.A_value == LoginReply.SUCCESS().A_value || response.A_value == LoginReply.SUCCESS_TRIAL().A_value)
						adapter.setConnectedGateway(gateway);
					else
						showMessage(getString(R.string.login_failed, response));
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	private final IConnectionListener dropListener = new IConnectionListener() {
		@Override
		public void onConnect(TurboClient client) {}

		@Override
		public void onDisconnect(TurboClient client) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The application has already asked to reconnect to the last gateway, if any.
					adapter.setConnectedGateway(null);
					// Shows any reconnect the application has already started as in progress.
					adapter.setConnectingGateway(application.getConnectingGateway());
					adapter.notifyDataSetChanged();
					showTalkTarget();
				}
			});
		}
	};

	private final ReceivedPacketListener sendReplyListener = new ReceivedPacketListener() {
		@Override
		public void onReceivedPacket(Object packet) {
			// The grant's toUser and audioID are passed unchanged to startSendingAudio.
			final RequestToSendAudioReply reply = (RequestToSendAudioReply)packet;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Audio starts only if PTT is still held when the gateway grants the request.
					if(reply.success && pttDebounce.getState())
						client.startSendingAudio(reply.toUser, reply.audioID);
				}
			});
		}
	};

	private final IRadioDisplayUpdate radioDisplayListener = new IRadioDisplayUpdate() {
		@Override
		public void onRadioDisplayUpdate(final RadioDisplay display) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRadioDisplay(display);
				}
			});
		}
	};

	/**
	 * Handed to the Debounce in onCreate and referenced nowhere else here.
	 */
	private final Runnable stopSending = new Runnable() {
		@Override
		public void run() {
			client.stopSendingAudio();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		application = (TurboVUiApplication)getApplication();
		// May be null; onCreate then stops after showing the message, and only the gateway list
		// and labels are set up.
		client = application.getClient();
		dialog.setContext(this);

		adapter = new GatewayConnectionListAdapter(this, new ArrayList<GatewayConnectionItem>());
		// Seeded from the application so that a recreated activity shows the current connection
		// before any event arrives.
		adapter.setConnectedGateway(application.getLastGatewayConnection());
		adapter.setConnectingGateway(application.getConnectingGateway());
		ListView lstGateways = (ListView)findViewById(R.id.lstGateways);
		lstGateways.setAdapter(adapter);

		lblTopLine = (TextView)findViewById(R.id.lblTopLine);
		lblBottomLine = (TextView)findViewById(R.id.lblBottomLine);
		lblTalkTarget = (TextView)findViewById(R.id.lblTalkTarget);

		// Without a client nothing can connect or talk, so no control is wired up.
		if(client == null) {
			showMessage(getString(R.string.audio_format_unsupported));
			return;
		}

		pttSettings = application.readPTTSettings();
		pttDebounce = new Debounce(stopSending, PTT_DEBOUNCE_MS);

		lstGateways.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GatewayConnectionItem item = adapter.getItem(position);
				// A tap toggles the row: the connected row disconnects, and any other row starts a
				// connect and is marked connecting until its login reply.
				if(adapter.isItemConnected(item)) {
					application.disconnect();
					adapter.setConnectedGateway(null);
				}
				else {
					application.connectToGateway(item.getGateway());
					adapter.setConnectingGateway(item.getGateway());
				}
				adapter.notifyDataSetChanged();
			}
		});

		lblTalkTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SubscriberSelectionActivity.class));
			}
		});

		findViewById(R.id.btnPTT).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// Moves are ignored; CANCEL counts as a release, so PTT still ends when a parent
				// view takes over the gesture.
				if(action == MotionEvent.ACTION_DOWN)
					pttPressed();
				else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					pttDebounce.enterState(false);
				// Not consumed, so the button still shows itself pressed.
				return false;
			}
		});

		// Registered last, after the widgets and the debounce exist, because callbacks can fire at
		// once from network threads and use them.
		application.addConnectionAttemptListener(attemptListener);
		client.addDisconnectListener(dropListener);
		client.addReceivedPacketListener(loginListener, LoginReplyMsg.class);
		client.addReceivedPacketListener(sendReplyListener, RequestToSendAudioReply.class);
	}

	@Override
	protected void onDestroy() {
		// Same guard as onCreate, which registers nothing when client is null.
		if(client != null) {
			application.removeConnectionAttemptListener(attemptListener);
			client.removeDisconnectListener(dropListener);
			client.removeReceivedPacketListener(loginListener, LoginReplyMsg.class);
			client.removeReceivedPacketListener(sendReplyListener, RequestToSendAudioReply.class);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Paired with activityPaused in onPause; skipping either leaves the foreground count
		// wrong.
		ForegroundTracker.activityResumed();
		super.onResume();

		// Read again so gateways edited in Settings show.
		adapter.clear();
		for(GatewaySettings gateway : application.readAppSettings().getGateways())
			adapter.add(new GatewayConnectionItem(gateway));

		// The listener is cleared in onPause, so updates made while paused are missed; drawing the
		// last display here catches up.
		application.setRadioDisplayListener(radioDisplayListener);
		showRadioDisplay(application.getLastRadioDisplay());
		showTalkTarget();
	}

	@Override
	protected void onPause() {
		ForegroundTracker.activityPaused();
		application.setRadioDisplayListener(null);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the system takes no action of its own on it.
		if(client != null && pttSettings.isPTTKeycode(keyCode)) {
			pttPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(client != null && pttSettings.isPTTKeycode(keyCode)) {
			pttDebounce.enterState(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Asks to send only when not already sending, so key repeats and a quick re-press within the
	 * debounce time keep the current stream.
	 */
	private void pttPressed() {
		// enterState(true) comes after the request, so this check sees the state as it was before
		// this press.
		if(!pttDebounce.getState())
			application.requestToSendAudio();
		pttDebounce.enterState(true);
	}

	private void showRadioDisplay(RadioDisplay display) {
		lblTopLine.setText(lineText(display.topLine));
		lblBottomLine.setText(lineText(display.bottomLine));
	}

	private static String lineText(RadioDisplayMsg line) {
		// A null line is shown as empty text.
		return line == null ? "" : line.PlainText;
	}

	private void showTalkTarget() {
		// Re-read on resume and after a drop, since the target is picked in
		// SubscriberSelectionActivity.
		lblTalkTarget.setText(getString(R.string.talk_target, application.getSelectedUser().toDisplayString()));
	}

	private void showMessage(String message) {
		// The flag is set before posting, so a message that arrives while one is queued is
		// dropped, not queued behind it.
		if(!dialog.isQueuedToRun()) {
			dialog.markQueuedToRun();
			dialog.setMessage(message);
			runOnUiThread(dialog);
		}
	}
}
