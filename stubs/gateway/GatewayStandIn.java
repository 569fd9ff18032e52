// A plain stand-in for the radio gateway, the server this app logs in to, which can't be had here.
// It speaks the project's own framing and serializer on 127.0.0.1 and does only what the app's
// jobs need: pings, one account's login, the radio display and users, audio and text replies.
package gateway;

import cti.turboview.packet.AckTextMsg;
import cti.turboview.packet.AudioStreamBegin;
import cti.turboview.packet.AudioStreamData;
import cti.turboview.packet.AudioStreamEnd;
import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.GatewayNameMsg;
import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.LoginRequest;
import cti.turboview.packet.OnSendTextMsg;
import cti.turboview.packet.Packet;
import cti.turboview.packet.PacketHeader;
import cti.turboview.packet.PacketHelper;
import cti.turboview.packet.RadioDisplayMsg;
import cti.turboview.packet.RadioFirmwareVersMsg;
import cti.turboview.packet.ReceiveTextMsg;
import cti.turboview.packet.RequestToSendAudio;
import cti.turboview.packet.RequestToSendAudioReply;
import cti.turboview.packet.SendTextMsg;
import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.packet.UserStatusChangeMsg;
import cti.turboview.packet.enums.AudioStreamType;
import cti.turboview.packet.enums.LoginReply;
import cti.turboview.packet.enums.PacketDataFormat;
import cti.turboview.packet.enums.UserAvailabilityStatus;
import cti.turboview.protocol.data.FirmwareVersion;
import cti.turboview.protocol.data.User;
import cti.turboview.protocol.data.UserAccount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import log.ILog;
import log.SystemPrintLog;
import protocol.ISocket;
import zaldaria.IAnyPacketListener;
import zaldaria.NullDeviceDetails;
import zaldaria.TurboSocket;

/**
 * Accepts clients on its own thread; each client gets a TurboSocket over the accepted socket, so
 * its packets are read and written by the same classes the app uses.
 */
public class GatewayStandIn {
	private static final String TAG = "gateway";

	private final String user;
	private final String password;
	private final ILog log;
	private final PacketHelper packetHelper = new PacketHelper(new NullDeviceDetails());
	private final List<TurboSocket> clients = new ArrayList<>();
	private ServerSocket server;

	public GatewayStandIn(String user, String password, ILog log) {
		this.user = user;
		this.password = password;
		this.log = log;
	}

	/**
	 * Binds 127.0.0.1 only; port 0 takes a free port. Returns the bound port.
	 */
	public int start(int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", port));
		this.server = server;
		Thread acceptThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						accept(server.accept());
					}
				} catch (IOException ex) {
					// stop() closed the server socket.
				}
			}
		});
		acceptThread.setName("GatewayAccept");
		acceptThread.start();
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ex) {
		}
		synchronized (clients) {
			for (TurboSocket client : clients) {
				try {
					client.disconnect();
				} catch (IOException ex) {
				}
			}
			clients.clear();
		}
	}

	private void accept(final Socket accepted) throws IOException {
		TurboSocket socket = new TurboSocket(new ISocket() {
			public void connect(SocketAddress address) {
			}

			public void disconnect() throws IOException {
				accepted.close();
			}

			public InputStream getInputStream() throws IOException {
				return accepted.getInputStream();
			}

			public OutputStream getOutputStream() throws IOException {
				return accepted.getOutputStream();
			}
		});
		socket.addAnyPacketListener(new Session(socket));
		synchronized (clients) {
			clients.add(socket);
		}
		// The socket is already connected, so this only starts its read and write threads.
		socket.connect(null);
	}

	private static CompletePacket frame(Packet packet) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
		return new CompletePacket(header, packet);
	}

	/**
	 * One client's connection: its session user, the audio stream it is sending and its texts.
	 */
	private class Session implements IAnyPacketListener {
		private final TurboSocket socket;
		private final User sessionUser = new User(100, "dispatch");
		private AudioStreamBegin audioBegin;
		private final List<AudioStreamData> audioFrames = new ArrayList<>();
		private char tmsid;

		Session(TurboSocket socket) {
			this.socket = socket;
		}

		public void onAnyPacketReceived(CompletePacket packet) {
			log("took", packet);
			Packet msg = packet.packet;
			if (packet.header.isFlagSet(PacketDataFormat.PING)) {
				send(packetHelper.constructPing());
			} else if (msg instanceof LoginRequest) {
				login((LoginRequest) msg);
			} else if (msg instanceof RequestToSendAudio) {
				RequestToSendAudio request = (RequestToSendAudio) msg;
				send(frame(new RequestToSendAudioReply(true, (char) 11025, request.audioDir, request.user, request.audioID)));
			} else if (msg instanceof AudioStreamBegin) {
				audioBegin = (AudioStreamBegin) msg;
				audioFrames.clear();
			} else if (msg instanceof AudioStreamData) {
				audioFrames.add((AudioStreamData) msg);
			} else if (msg instanceof AudioStreamEnd && audioBegin != null) {
				// Parrots the stream back from its addressee to the sender.
				CompletePacket begin = packetHelper.constructAudioStreamBegin(audioBegin.audioFormat, audioBegin.aid, audioBegin.toUser, audioBegin.fromUser, audioBegin.radioGroup);
				((AudioStreamBegin) begin.packet).type = AudioStreamType.RX();
				send(begin);
				for (AudioStreamData data : audioFrames) {
					send(packetHelper.constructAudioData(data.aid, data.idx, data.data));
				}
				send(packetHelper.constructAudioStreamEnd(audioBegin.aid));
				audioBegin = null;
			} else if (msg instanceof SendTextMsg) {
				SendTextMsg text = (SendTextMsg) msg;
				tmsid++;
				send(frame(new OnSendTextMsg(sessionUser, text.toUser, text.text, tmsid, System.currentTimeMillis())));
				send(frame(new AckTextMsg(true, text.toUser, tmsid)));
				send(frame(new ReceiveTextMsg(text.toUser, text.text, System.currentTimeMillis())));
			}
		}

		private void login(LoginRequest request) {
			if (!user.equals(request.user) || !password.equals(request.pass)) {
				send(frame(new LoginReplyMsg()));
				return;
			}
			send(frame(new LoginReplyMsg(LoginReply.SUCCESS(), sessionUser, (byte) 0, new UserAccount(user, password, false), 6, 1, 2)));
			send(frame(new GatewayNameMsg("Stand-in Gateway")));
			FirmwareVersion firmware = new FirmwareVersion();
			firmware.major = 2;
			firmware.minor = 4;
			firmware.build = 8;
			send(frame(new RadioFirmwareVersMsg(firmware)));
			long now = System.currentTimeMillis();
			send(frame(new RadioDisplayMsg((byte) 1, "CH 1 DISPATCH", false, (byte) 0, false, (byte) 0, now)));
			send(frame(new RadioDisplayMsg((byte) 2, "ZONE 1", false, (byte) 0, false, (byte) 0, now)));
			User group = new User(300, "All Units");
			group.isGroup = true;
			send(frame(new UserStatusChangeMsg(new UserAvailabilityStruct[] {
					new UserAvailabilityStruct(UserAvailabilityStatus.AVAILABLE(), now, new User(201, "Unit 1"), 0, 0),
					new UserAvailabilityStruct(UserAvailabilityStatus.AVAILABLE(), now, group, 0, 0),
					new UserAvailabilityStruct(UserAvailabilityStatus.UNAVAILABLE(), now, new User(202, "Unit 2"), 0, 0) }, true)));
		}

		private void send(CompletePacket packet) {
			log("sent", packet);
			try {
				socket.write(packet);
			} catch (IOException ex) {
			}
		}

		/**
		 * One line per packet: the class name and a few details, or PING for a ping frame.
		 */
		private void log(String way, CompletePacket packet) {
			Packet msg = packet.packet;
			String line = way + " " + msg.getClass().getSimpleName();
			if (packet.header.isFlagSet(PacketDataFormat.PING)) {
				line = way + " PING";
			} else if (msg instanceof LoginRequest) {
				line += " user=" + ((LoginRequest) msg).user + " mac=" + ((LoginRequest) msg).macAddress;
			} else if (msg instanceof LoginReplyMsg) {
				line += " " + ((LoginReplyMsg) msg).response;
			} else if (msg instanceof RequestToSendAudio) {
				line += " to=" + ((RequestToSendAudio) msg).user.id;
			} else if (msg instanceof AudioStreamBegin) {
				line += " to=" + ((AudioStreamBegin) msg).toUser.id;
			} else if (msg instanceof AudioStreamData) {
				line += " bytes=" + ((AudioStreamData) msg).data.length;
			} else if (msg instanceof AudioStreamEnd) {
				line += " frames=" + audioFrames.size();
			} else if (msg instanceof SendTextMsg) {
				line += " to=" + ((SendTextMsg) msg).toUser.id + " " + ((SendTextMsg) msg).text;
			} else if (msg instanceof ReceiveTextMsg) {
				line += " from=" + ((ReceiveTextMsg) msg).user.id + " " + ((ReceiveTextMsg) msg).text;
			} else if (msg instanceof GatewayNameMsg) {
				line += " " + ((GatewayNameMsg) msg).name;
			} else if (msg instanceof RadioDisplayMsg) {
				line += " " + ((RadioDisplayMsg) msg).region + " " + ((RadioDisplayMsg) msg).PlainText;
			} else if (msg instanceof UserStatusChangeMsg) {
				line += " users=" + ((UserStatusChangeMsg) msg).status.length;
			}
			log.log(TAG, line);
		}
	}

	/**
	 * Args: user password [port]; the port defaults to 48222.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 48222;
		int bound = new GatewayStandIn(args[0], args[1], new SystemPrintLog()).start(port);
		System.out.println("Gateway stand-in on 127.0.0.1:" + bound);
	}
}
