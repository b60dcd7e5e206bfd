/*
 * Listens on the DONet group at MCAST_PORT on the interface at hostName and turns device messages
 * into controller starts and stops. computeData decodes each datagram not sent from hostName. The
 * first 'Q','R' message naming a four-character port reserves a key in the guard map obtained from
 * SerialService and starts a DirectOutDONetPort for that port on a new thread. A 'V','V' message
 * removes the port's key, so a later announcement starts a controller again.
 */
package pro.alvetro.directout.donet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.directout.DirectOutDONetPort;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.OSValidator;

public class DONetManagerResponseHandler implements Runnable {

    private static final int BUFF_SIZE = 1024;

    /**
     * Keyed by MCAST_GROUP + ":" + port name. A key's presence marks a port whose controller is
     * running or starting.
     */
    private final ConcurrentHashMap<String,ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard;
    private final String hostName;
    private MulticastSocket socket;
    private final DatagramPacket packet;

    DONetManagerResponseHandler(String hostName) {
        this.hostName = hostName;

        byte[] buf = new byte[BUFF_SIZE];
        packet = new DatagramPacket(buf, buf.length);
        portUniqueControllerStateGuard = SerialService.getInstance().getPortUniqueControllerStateGuard();
    }

    @Override
    public void run() {
        try {
            initSocket();
        } catch (IOException e) {
            LogManager.getLogger().info(e.getMessage(), e);
        }

        // No receive timeout is set here, so receive blocks until a datagram arrives.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                socket.receive(packet);
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            if (fromExternalIp()) {
                // The packet buffer is reused, so only the first getLength bytes of this datagram
                // are copied out.
                final byte[] receivedBytes = Arrays.copyOf(packet.getData(), packet.getLength());

                computeData(receivedBytes);
            }

        }
    }

    private boolean fromExternalIp() {
        return !packet.getSocketAddress().toString().contains(hostName);
    }

    private void initSocket() throws IOException {
        InetAddress group;
        group = InetAddress.getByName(DONetManager.MCAST_GROUP);

        socket = new MulticastSocket(null);
        socket.setReuseAddress(true);
        socket.setTimeToLive(1);
        socket.setReceiveBufferSize(BUFF_SIZE);
        socket.setSendBufferSize(BUFF_SIZE);
        socket.setInterface(InetAddress.getByName(hostName));
        socket.joinGroup(group);
        if (OSValidator.isWindows()) {
            socket.bind(new InetSocketAddress(hostName, DONetManager.MCAST_PORT));
        } else {
            socket.bind(new InetSocketAddress(DONetManager.MCAST_GROUP, DONetManager.MCAST_PORT));
        }
    }

    private void computeData(byte[] data) {
        // Messages shorter than two bytes are ignored. Both recognized kinds also need at least
        // six bytes: two marker bytes plus four port characters. Bytes past the sixth are not
        // read.
        if (data.length < 2) {
            return;
        }

        final byte byteZero = data[0];
        final byte byteOne = data[1];

        switch(byteZero){
            case 'Q':
                if (byteOne != 'R' || data.length < 6){
                    return;
                }

                char[] port = new char[4];
                for (int i=0; i<4; ++i){
                    // Each byte becomes one char by a plain cast. In a six-byte message, bytes 2
                    // to 5 form the port name, and the key is MCAST_GROUP + ":" + those four
                    // characters.
                    port[i] = (char)data[2 + i];
                }

                final String portName = String.valueOf(port);
                final String key = DONetManager.MCAST_GROUP + ":" + portName;

                LogManager.getLogger().debug("Donet device on port " + portName);

                if (portUniqueControllerStateGuard.get(key) == null) {
                    // The key is put before the controller thread starts, so repeat announcements
                    // during startup don't launch a second controller. If manage returns false or
                    // throws, the key is removed so a later announcement retries.
                    portUniqueControllerStateGuard.put(key, new ConcurrentHashMap<>());
                    Runnable runnable = () -> {
                        LogManager.getLogger().info("New device, start controller..");
                        DirectOutDONetPort directOutDONetPort = new DirectOutDONetPort();

                        try {
                            if (!directOutDONetPort.manage(portName)) {
                                portUniqueControllerStateGuard.remove(key);
                            }
                        } catch (Exception e) {
                            LogManager.getLogger().warn(e.getMessage(), e);
                            portUniqueControllerStateGuard.remove(key);
                        }
                    };

                    Executor.runInNewThread(runnable, "new-device-start-controller");
                }
                break;

            case 'V':
                if (byteOne != 'V' || data.length < 6){
                    return;
                }

                port = new char[4];
                for (int i=0; i<4; ++i){
                    port[i] = (char)data[2 + i];
                }
                final String portName2 = String.valueOf(port);
                LogManager.getLogger().info("Donet disconnected device on port " + portName2);
                final String key2 = DONetManager.MCAST_GROUP + ":" + portName2;
                // Removing a key that is not present has no effect, so a 'V','V' message for an
                // unknown port changes nothing.
                portUniqueControllerStateGuard.remove(key2);
                break;

            default:

        }
    }
}
