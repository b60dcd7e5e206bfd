/*
 * Owns the single DONet sending link. start takes the first address of the configured network
 * interface and checks that a local interface carries it. It then opens a multicast socket bound
 * to that address on MCAST_PORT and runs a DONetManagerResponseHandler on a single-thread
 * executor. Any failure in start is logged and calls DonetActivator.disable(). doDiscovery sends a
 * query through the socket.
 */
package pro.alvetro.directout.donet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.domain.utils.Executor;

public class DONetManager {

    final static String MCAST_GROUP = "224.7.7.7";
    final static int MCAST_PORT = 7777;
    /**
     * Created eagerly in the static initializer, and the private constructor keeps it the only
     * instance.
     */
    private static final DONetManager instance;

    static {
        instance = new DONetManager();
    }

    private String selectedIp;
    private MulticastSocket socket;
    private InetAddress group;
    private InetAddress selectedInetAddress;
    private Future<?> doNetManagerResponseHandlerFuture;
    private ExecutorService executorService;

    private DONetManager() {
        // nothing
    }

    public static DONetManager getInstance() {
        return instance;
    }

    public void start() {
        try {
            getInterfaceIp();

            checkNetworkInterface();

            // getByInetAddress returns null when no local interface has the address. That case
            // becomes an exception so the catch below disables DONet.
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(selectedInetAddress);
            if (byInetAddress == null) {
                throw new Exception("DONet interface not available. IP: " + selectedIp + " " + selectedInetAddress);
            }

            String displayName = byInetAddress.getDisplayName();
            LogManager.getLogger().debug("DONet on interface " + displayName + " IP: " + selectedIp);

            initSocket();

            initResponseHandler();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage());
            LogManager.getLogger().debug(e.getMessage(), e);
            DonetActivator.disable();
        }
    }

    private void initResponseHandler() {
        DONetManagerResponseHandler doNetManagerResponseHandler = new DONetManagerResponseHandler(selectedIp);

        executorService = Executor.newSingleThreadExecutor();
        doNetManagerResponseHandlerFuture = executorService.submit(doNetManagerResponseHandler);
    }

    private void initSocket() throws IOException {
        group = InetAddress.getByName(MCAST_GROUP);

        // Options are set before bind on the unbound socket. A TTL of 1 keeps the multicast
        // traffic on the local network segment.
        socket = new MulticastSocket(null);
        socket.setReuseAddress(true);
        socket.setTimeToLive(1);
        socket.setReceiveBufferSize(1024);
        socket.setSendBufferSize(1024);
        socket.setSoTimeout(250);
        socket.setInterface(selectedInetAddress);
        socket.joinGroup(group);
        socket.bind(new InetSocketAddress(selectedIp, MCAST_PORT));
    }

    private void getInterfaceIp() {
        readPreference();

        // When the address read equals the preference's default value, a warning is logged and the
        // preference is read once more.
        if (isDefaultInterface()) {
            LogManager.getLogger().warn("DONET_IP_ADDRESS has default value, empty string");
            readPreference();
        }
    }

    private void checkNetworkInterface() throws Exception {
        selectedInetAddress = InetAddress.getByName(selectedIp);
    }

    private void readPreference() {
        final AlvetroPreferencesFacade alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
        NetworkInterface doDonetInterface = alvetroPreferencesFacade.getDoDonetInterface();
        Enumeration<InetAddress> inetAddresses = doDonetInterface.getInetAddresses();
        if (inetAddresses.hasMoreElements()) {
            // InetAddress.toString gives "hostname/literal", with an empty host part when no host
            // name is set, so substring(1) keeps just the literal. An interface with no addresses
            // yields an empty string.
            selectedIp = inetAddresses.nextElement().toString().substring(1);
        } else {
            selectedIp = "";
        }
    }

    private boolean isDefaultInterface() {
        return selectedIp.equals(AlvetroPreferencesValues.DO_DONET_INTERFACE.getDefaultValue());
    }

    public void stop() {
        LogManager.getLogger().debug("Stop DONet discovery");
        // The socket is closed first. Then the handler future is cancelled with interruption, and
        // the executor is shut down, awaited and cleared so a later start makes a new one.
        closeSocket();
        closeResponseHandler();
    }

    private void closeResponseHandler() {
        if (doNetManagerResponseHandlerFuture == null) {
            LogManager.getLogger().debug("doNetDeviceResponseHandlerFuture is null (just started?)");
        } else {
            doNetManagerResponseHandlerFuture.cancel(true);
        }

        if (executorService != null) {
            Executor.shutdownAndAwaitTermination(executorService);
            executorService = null;
        }
    }

    private void closeSocket() {
        if (socket == null) {
            LogManager.getLogger().debug("Socket is null (just started?)");
        } else {
            socket.close();
        }
    }

    /**
     * Sends through the socket opened by start, so start must have succeeded first. The two bytes
     * go to the group at MCAST_PORT, and replies are read by the response handler.
     */
    void doDiscovery() throws IOException {
        byte[] bytes = "QQ".getBytes();
        DatagramPacket dgram = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(MCAST_GROUP), MCAST_PORT);
        socket.send(dgram);
    }
}
