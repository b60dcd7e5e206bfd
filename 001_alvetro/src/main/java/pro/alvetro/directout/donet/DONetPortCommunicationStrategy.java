/*
 * Carries a device's command and response traffic over UDP multicast in place of a serial line.
 * openPort must run first. It takes an address of the network interface chosen in preferences,
 * starts a DONetDeviceResponseHandler on its own single-thread executor, then binds a multicast
 * socket and joins the group. write sends each command to the group behind a fixed leading byte
 * and clears the handler's pending reply. read then polls the handler until a reply appears or the
 * wait runs out. closePort closes the socket and stops the handler thread.
 */
package pro.alvetro.directout.donet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.utils.Executor;

public class DONetPortCommunicationStrategy implements CommunicationStrategy {
    /**
     * This port is both the local bind port and the destination port of every datagram sent.
     */
    private final int port;
    private MulticastSocket socket;
    private InetSocketAddress remoteSocketAddr;
    private InetSocketAddress localSocketAddr;
    private DONetDeviceResponseHandler doNetDeviceResponseHandler;
    private Future<?> doNetDeviceResponseHandlerFuture;
    private InetAddress group;
    private String selectedIp;

    private ExecutorService executorService;

    public DONetPortCommunicationStrategy(String port) {
        // Integer.valueOf throws NumberFormatException on a non-numeric string, so a bad port
        // fails here at construction.
        this.port = Integer.valueOf(port);
    }


    @Override
    public void write(byte[] bytes, long size) throws Exception {
        // The datagram is one byte longer than the input so the marker byte can go first; for
        // example, 3 command bytes give a 4-byte datagram.
        byte dest[] = new byte[bytes.length+1];
        dest[0] = (byte) 0x4f;
        System.arraycopy(bytes, 0, dest, 1, bytes.length);
        DatagramPacket dgram = new DatagramPacket(dest, dest.length, group, port);
        // Clearing the handler before sending keeps read from returning a reply left over from an
        // earlier command.
        doNetDeviceResponseHandler.reset();
        socket.send(dgram);
    }

    @Override
    public ByteBuffer read() throws Exception {
        ByteBuffer byteBuffer = null;
        int count = 0;
        // Polls every 20 ms. The count check runs before getMsg, so the 100th pass throws after
        // about 2 seconds, with 99 polls made. An interrupt during sleep is only logged, and
        // polling continues.
        while (byteBuffer==null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
            count++;
            if(count%100==0){
                throw new TimeoutException("DONet Read Timeout port: "+getPortName());
            }
            byteBuffer = doNetDeviceResponseHandler.getMsg();
        }
        return byteBuffer;
    }

    @Override
    public String getPortName() {
        return remoteSocketAddr.getHostString() + ":" + port;
    }

    public boolean writeCheckRequired() {
        return false;
    }

    public String getCommunicationMethod() {
        return "DONet";
    }

    @Override
    public void openPort() {
        // A second call does nothing once a socket exists.
        if (socket != null) return;
        readPreference();
        remoteSocketAddr = new InetSocketAddress("224.7.7.7", port);
        localSocketAddr = new InetSocketAddress(selectedIp, port);
        try {
            // The handler thread is started before the socket is created and joined.
            initResponseHandler();
            initSocket();
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the caller gets no exception from a failed
            // open.
            LogManager.getLogger().error(e);
        }
    }

    private void initSocket() throws IOException {
        group = InetAddress.getByName("224.7.7.7");
        socket = new MulticastSocket(localSocketAddr);
        socket.setReuseAddress(true);
        // A TTL of 1 keeps datagrams on the local subnet, and setInterface sends multicast out
        // through the chosen interface.
        socket.setTimeToLive(1);
        socket.setSendBufferSize(1024);
        socket.setInterface(InetAddress.getByName(selectedIp));
        socket.joinGroup(group);
    }

    private void initResponseHandler() {
        doNetDeviceResponseHandler = new DONetDeviceResponseHandler(selectedIp, port);
        executorService = Executor.newSingleThreadExecutor();
        doNetDeviceResponseHandlerFuture = executorService.submit(doNetDeviceResponseHandler);
    }

    private void readPreference() {
        NetworkInterface doDonetInterface = AlvetroPreferencesFacade.getInstance().getDoDonetInterface();
        Enumeration<InetAddress> inetAddresses = doDonetInterface.getInetAddresses();
        // InetAddress.toString gives "host/literal"; dropping the first character leaves the bare
        // literal when the host part is empty. With no address on the interface, selectedIp is
        // empty.
        if (inetAddresses.hasMoreElements())
            selectedIp = inetAddresses.nextElement().toString().substring(1);
        else
            selectedIp = "";
    }

    @Override
    public void closePort() {
        if (socket == null)
            LogManager.getLogger().warn("Socket is null");
        else
            socket.close();
        if (doNetDeviceResponseHandlerFuture == null)
            LogManager.getLogger().warn("doNetDeviceResponseHandlerFuture is null");
        else
            doNetDeviceResponseHandlerFuture.cancel(true);
        if (executorService != null) {
            Executor.shutdownAndAwaitTermination(executorService);
            executorService = null;
        }
    }

    public boolean isStopStateEnabled() {
        return false;
    }
}
