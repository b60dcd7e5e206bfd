/*
 * Broadcasts one UDP discovery query for a single Smaart version. The query is built once in the
 * constructor: the version signature followed by the port on which this client waits for replies.
 * run sends it first to the limited broadcast address and then to the broadcast address of each
 * interface that is up and not loopback, all on the version's port. Send failures are caught and
 * logged per packet, so one bad interface does not stop the rest.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery;

import com.google.common.primitives.Bytes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;

public class SmaartDiscoverer implements Runnable {

	private final SmaartEnums.SoftwareVersion version;
	private final DatagramSocket datagramSocket;
	private final byte[] discoveryQuery;

	public SmaartDiscoverer(SmaartEnums.SoftwareVersion version, int clientPort) throws SocketException {
		this.version = version;
		datagramSocket = new DatagramSocket();
		// Broadcast is enabled on the socket so that it can send to broadcast addresses.
		datagramSocket.setBroadcast(true);

		// Query = version signature followed by the client port as little-endian int
		byte[] clientPortArr = ByteBuffer.allocate(4)
				                   .order(ByteOrder.LITTLE_ENDIAN)
				                   .putInt(clientPort)
				                   .array();
		// For port 30000 (0x7530) the four port bytes are 30 75 00 00 in hex.
		discoveryQuery = Bytes.concat(version.getSignature(), clientPortArr);

	}

	@Override
	public void run() {
		InetAddress discoveryAddress = null;
		try {
			discoveryAddress = InetAddress.getByName("255.255.255.255");
		} catch (UnknownHostException e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}

		try {
			DatagramPacket packet = new DatagramPacket(this.discoveryQuery, this.discoveryQuery.length, discoveryAddress, version.getPort());
			datagramSocket.send(packet);
		} catch (Exception e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}

		try {
			final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				final NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isLoopback() || !networkInterface.isUp())
					continue;
				for (final InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
					final InetAddress broadcast = interfaceAddress.getBroadcast();
					// Addresses without a broadcast address, such as IPv6 ones, give null and are
					// skipped.
					if (broadcast == null)
						continue;
					try {
						DatagramPacket packet = new DatagramPacket(this.discoveryQuery, this.discoveryQuery.length, broadcast, version.getPort());
						datagramSocket.send(packet);
					} catch (Exception e) {
						LogManager.getLogger().warn(e.getMessage(), e);
					}
				}
			}
		} catch (SocketException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
}
