/*
 * Background task that finds bridges on the network and lets the user pick which ones to manage.
 * It builds one callable for each non-loopback IPv4 address on every interface and runs them all
 * on the discovery executor. It merges their results into one set, then shows a dialog on the FX
 * thread. The confirmed selection replaces the bridges BridgeDiscovery manages.
 */
package pro.alvetro.directout.bridge;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.BridgePort;
import pro.alvetro.directout.DirectOutInit;
import pro.alvetro.domain.utils.Executor;

public class BridgeDiscoveryTask extends Task<Void> {

    @Override
    protected Void call() throws Exception {
        Set<Callable<Set<BridgePort>>> discoveryTasks = createDiscoveryCallables();
        // invokeAll blocks until every callable has finished, so the returned futures are complete
        // when results are gathered.
        List<Future<Set<BridgePort>>> futures = Executor.getDiscoveryExecutorService().invokeAll(discoveryTasks);
        HashSet<BridgePort> bridges = getResults(futures);
        displayResults(bridges);

        return null;
    }

    private void displayResults(HashSet<BridgePort> instances) {
        // The dialog is built and shown on the JavaFX application thread, and showAndWait holds
        // this callback until the dialog closes.
        Platform.runLater(() -> {

            BridgeDiscoveryResults ethernetDiscoveryResults = new BridgeDiscoveryResults();
            ethernetDiscoveryResults.setItems(instances);

            Alert discoveryResults = GUICommandInvoker.buildAlert("Discovery", "Available bridges:", ethernetDiscoveryResults, Alert.AlertType.INFORMATION, ButtonType.CANCEL, ButtonType.OK);
            Optional<ButtonType> buttonType = discoveryResults.showAndWait();
            // Only OK applies the selection; Cancel or closing the dialog leaves the managed
            // bridges unchanged.
            if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                List<BridgePort> selected = ethernetDiscoveryResults.getSelectedItems();
                BridgeDiscovery bridgeDiscovery = DirectOutInit.getBridgeDiscovery();
                bridgeDiscovery.setBridges(selected);
            }
        });
    }

    @NotNull
    private HashSet<BridgePort> getResults(List<Future<Set<BridgePort>>> futures) throws Exception {
        HashSet<BridgePort> mDNSInstances = new HashSet<>();
        for (Future<Set<BridgePort>> future : futures) {
            if (!future.isDone()) {
                continue;
            }
            // If a callable threw, get rethrows it wrapped in an ExecutionException, which fails
            // the whole task.
            Set<BridgePort> instances = future.get();
            // Merging into one HashSet collapses a bridge reported through several interfaces into
            // one entry, by BridgePort equality.
            mDNSInstances.addAll(instances);
        }
        return mDNSInstances;
    }

    @NotNull
    private Set<Callable<Set<BridgePort>>> createDiscoveryCallables() throws Exception {
        Set<Callable<Set<BridgePort>>> discoveryTasks = new HashSet<>();

        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                // IPv6 and loopback addresses are skipped. A host with no other IPv4 address gets
                // no callables and shows an empty result table.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    discoveryTasks.add(new BridgeDiscoverySingleInterfaceTask(address));
                }
            }
        }

        return discoveryTasks;
    }
}
