/*
 * Splits a byte stream into CompletePacket objects by reading a fixed-size header, then the number
 * of payload bytes the header gives. A header is kept between calls until its whole payload is
 * buffered, so frames split across reads are put back together. Ping-flagged frames become a
 * NullPacket without decoding. Other payloads are decoded by TurboVUiCompactSerializer, and
 * payloads that decode to nothing are dropped. A header that fails to parse, or that gives a
 * negative length, makes the parser discard all buffered data.
 */
package zaldaria;

import cti.turboview.exception.InsufficientDataException;
import cti.turboview.exception.MagicNumberIncorrectException;
import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.NullPacket;
import cti.turboview.packet.Packet;
import cti.turboview.packet.PacketHeader;
import cti.turboview.packet.enums.PacketDataFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import protocol.AbstractCircularBufferStreamParser;

public class ZaldaRiaStreamParser extends AbstractCircularBufferStreamParser<CompletePacket> {
	/** Header of the packet being parsed; kept across calls until its payload has arrived. */
	private PacketHeader header = null;
	private final TurboVUiCompactSerializer serializer = new TurboVUiCompactSerializer();

	public ZaldaRiaStreamParser() {
		// Passes 100000 to the circular-buffer base class constructor.
		super(100000);
	}

	@Override
	protected CompletePacket[] parseStream(final InputStream stream) {
		CompletePacket[] packets = new CompletePacket[0];
		try {
			packets = checkBufferForPackets(stream);
		} catch (final IOException e1) {
			e1.printStackTrace();
		}
		return packets;
	}

	/**
	 * Maps the serializer's checked exceptions to IOException. A null or Boolean result means no
	 * packet and gives null, and any other non-Packet object is an error.
	 */
	private Packet unserializePayload(final byte[] payload) throws IOException {
		Object payloadObj;
		try {
			payloadObj = serializer.unserialize(payload);
		} catch (final InsufficientDataException e) {
			throw new IOException("While unserializing", e);
		} catch (final SecurityException e) {
			throw new IOException("While unserializing ", e);
		} catch (final InstantiationException e) {
			throw new IOException("While unserializing ", e);
		} catch (final IllegalAccessException e) {
			throw new IOException("While unserializing ", e);
		} catch (final NoSuchFieldException e) {
			throw new IOException("While unserializing ", e);
		}

		if (payloadObj == null) {
			// Null check
			payloadObj = null;
		} else if (payloadObj instanceof Boolean) {
			// False
			payloadObj = null;
		} else if (!(payloadObj instanceof Packet)) {
			throw new IOException("Parsed object " + payloadObj + " was not a packet.");
		}
		return (Packet)payloadObj;
	}

	private CompletePacket checkForPayload(final InputStream stream) throws IOException {
		CompletePacket result = null;
		final int payloadSizeHere = stream.available();
		// Returns null without reading when fewer than header.length bytes are available, leaving
		// the header set for the next call. For example, with a length of 10 and only 6 bytes
		// buffered, nothing is consumed yet.
		if (payloadSizeHere >= header.length) {
			final byte[] payloadBytes = new byte[header.length];
			if (header.length > 0) {
				stream.read(payloadBytes, 0, payloadBytes.length);
			}

			// Ping frames skip decoding entirely, but their payload bytes were still read above,
			// so the stream stays aligned on the next header.
			if (header.isFlagSet(PacketDataFormat.PING)) {
				result = new CompletePacket(header, new NullPacket());
			} else {
				Packet payloadObj = null;
				try {
					payloadObj = unserializePayload(payloadBytes);
				} catch (final IOException e) {
					// The payload's bytes are already read, so only this frame is lost; the header is
					// still cleared below and the frames after it parse.
					e.printStackTrace();
				}

				if (payloadObj == null) {
					// Nothing to do.
				} else {
					result = new CompletePacket(header, payloadObj);
				}
			}
			// Cleared whether or not a packet was produced, so the next loop pass reads a fresh
			// header.
			header = null;
		}
		return result;
	}

	/**
	 * Loops while a whole header, or the whole payload of the pending header, is buffered, so one
	 * call can return several packets. A partial frame stays buffered for a later call.
	 */
	private CompletePacket[] checkBufferForPackets(final InputStream stream) throws IOException {
		final List<CompletePacket> parsedPackets = new ArrayList<>();

		while (header == null && stream.available() >= PacketHeader.NUM_BYTES_IN_HEADER || header != null && stream.available() >= header.length) {
			if (header == null) {
				// Unknown What packet we are parsing
				final byte[] headerBytes = new byte[PacketHeader.NUM_BYTES_IN_HEADER];
				// The loop condition makes sure at least NUM_BYTES_IN_HEADER bytes are available
				// before this read.
				stream.read(headerBytes, 0, PacketHeader.NUM_BYTES_IN_HEADER);
				try {
					header = PacketHeader.createPacketHeader(headerBytes);
				} catch (final MagicNumberIncorrectException e) {
					e.printStackTrace();
				}
				// A negative length cannot be read as a payload, so it is treated like a bad
				// header.
				if (header != null && header.length < 0) {
					header = null;
				}
			}

			if (header != null) {
				// What packet we are parsing is known; read its payload if it is all in the buffer
				final CompletePacket packet = checkForPayload(stream);
				if (packet != null) {
					parsedPackets.add(packet);
				}
			} else {
				// We didn't get a valid header, so discard everything in the buffer
				header = null;

				// After a bad header there is no known frame boundary, so everything buffered is
				// dropped rather than parsed from a wrong offset.
				readAllData(stream);
			}
		}
		final CompletePacket[] ary = new CompletePacket[parsedPackets.size()];
		parsedPackets.toArray(ary);
		return ary;
	}

	/**
	 * Reads and throws away 1024-byte chunks until read reports end of stream.
	 */
	private void readAllData(final InputStream stream) throws IOException {
		final byte[] dump = new byte[1024];
		while (stream.read(dump) != -1) {
		}
	}
}
