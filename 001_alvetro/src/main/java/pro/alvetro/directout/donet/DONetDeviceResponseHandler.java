/*
 * Collects replies from one device port on a background thread. run opens a socket joined to the
 * DONet group on the interface at hostName. It then receives datagrams into one reused packet
 * until its thread is interrupted. Datagrams whose sender text contains hostName are dropped.
 * Every other datagram must start with 'I', and the bytes after that header are queued for getMsg;
 * reset empties the queue.
 */
package pro.alvetro.directout.donet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.OSValidator;

public class DONetDeviceResponseHandler implements Runnable {

    private static final int BUFF_SIZE = 1024;

    private final ConcurrentLinkedQueue<ByteBuffer> resp;
    private MulticastSocket socket;
    private final int remotePort;
    private final String hostName;
    private final DatagramPacket packet;

    DONetDeviceResponseHandler(String hostName, int remotePort) {
        this.hostName = hostName;
        this.remotePort = remotePort;

        byte[] buf = new byte[BUFF_SIZE];
        resp = new ConcurrentLinkedQueue<>();
        packet = new DatagramPacket(buf, buf.length);
    }

    /**
     * Returns the oldest queued reply, or null when none is waiting. The concurrent queue lets the
     * receiver thread add while another thread polls.
     */
    public ByteBuffer getMsg() {
        return resp.poll();
    }

    public void reset() {
        ByteBuffer byteBuffer = getMsg();

        while (byteBuffer != null) {
            byteBuffer = getMsg();
        }
    }

    @Override
    public void run() {
        try {
            initSocket();
        } catch (IOException e) {
            LogManager.getLogger().info(e.getMessage(), e);
        }

        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Receive waits at most 2500 ms, so a timeout just loops back to check the
                // interrupt flag.
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                /* just receive timeout */
                continue;
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            if (fromExternalIp()) {
                try {
                    computePacket();
                } catch (Exception e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
            }
        }
    }

    private void computePacket() throws Exception {
        final byte[] receivedBytes = packet.getData();
        final int receivedLength = packet.getLength();

        if (receivedBytes[0] != 'I') {
            throw new Exception("DONet invalid header. hostName = " + hostName + " - remotePort = " + remotePort);
        }

        // A 10-byte datagram becomes a 9-byte buffer that holds bytes 1 to 9. The copy detaches it
        // from the packet buffer, which the next receive overwrites.
        final byte[] trim = Arrays.copyOfRange(receivedBytes, 1, receivedLength);
        ByteBuffer wrap = ByteBuffer.wrap(trim, 0, trim.length);

        resp.add(wrap);
    }

    private boolean fromExternalIp() {
        return !packet.getSocketAddress().toString().contains(hostName);
    }

    private void initSocket() throws IOException {
        InetAddress group = InetAddress.getByName(DONetManager.MCAST_GROUP);

        // The socket is created unbound so that reuse-address and the other options are set before
        // bind. On Windows it binds to the wildcard address, elsewhere to the group address, both
        // on remotePort.
        socket = new MulticastSocket(null);
        socket.setReuseAddress(true);
        socket.setTimeToLive(1);
        socket.setSoTimeout(2500);

        socket.setReceiveBufferSize(BUFF_SIZE);
        socket.setSendBufferSize(BUFF_SIZE);
        socket.setInterface(InetAddress.getByName(hostName));
        socket.joinGroup(group);
        if (OSValidator.isWindows()) {
            socket.bind(new InetSocketAddress("0.0.0.0", remotePort));
        } else {
            socket.bind(new InetSocketAddress(DONetManager.MCAST_GROUP, remotePort));
        }
    }

}
