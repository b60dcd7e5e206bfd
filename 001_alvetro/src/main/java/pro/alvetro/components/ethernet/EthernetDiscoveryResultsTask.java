/*
 * Runs one scan for mDNS devices across every local IPv4 address as a JavaFX Task. call marks the
 * shared repository as scanning, collects the MDNSDeviceControllerExtension plug-ins, and builds
 * one EthernetDiscoverySingleInterfaceTask per usable address with that address's subnet. All of
 * them run on the shared discovery executor through invokeAll, which blocks until each finishes.
 * Their result sets are merged into one HashSet, and a failed address is logged and left out.
 */
package pro.alvetro.components.ethernet;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javafx.concurrent.Task;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.util.mDNSDiscoveryRepository;
import pro.alvetro.domain.utils.Executor;

public class EthernetDiscoveryResultsTask extends Task<HashSet<mDNSInstance>> {

    @Override
    public HashSet<mDNSInstance> call() throws Exception {

        mDNSDiscoveryRepository repository = mDNSDiscoveryRepository.getInstance();
        repository.setDiscoveryRunning(true);

        PlugInManagerComponents instance1 = PlugInManagerComponents.getInstance();
        IPlugInManagerComponents iPlugInManager = instance1.getIPlugInManager();

        List<MDNSDeviceControllerExtension> extensions = iPlugInManager.getExtensions(MDNSDeviceControllerExtension.class);
        Set<Callable<Set<mDNSInstance>>> discoveryTasks = createDiscoveryCallables(extensions);


        final ExecutorService discoveryExecutorService = Executor.getDiscoveryExecutorService();

        // invokeAll returns only after every callable has completed normally or by exception, so
        // the call thread blocks for the whole scan.
        final List<Future<Set<mDNSInstance>>> futures = discoveryExecutorService.invokeAll(discoveryTasks);
        return getResults(futures);
    }

    @NotNull
    private HashSet<mDNSInstance> getResults(List<Future<Set<mDNSInstance>>> futures) throws Exception {
        final HashSet<mDNSInstance> mDNSInstances = new HashSet<>();
        for (Future<Set<mDNSInstance>> future : futures) {
            if (!future.isDone()) {
                continue;
            }
            // A callable that threw surfaces here as an ExecutionException; it is logged and the
            // other addresses' results are still returned.
            try {
                final Set<mDNSInstance> instances = future.get();
                mDNSInstances.addAll(instances);
            } catch (Exception e) {
                LogManager.getLogger().warn("error during discovery: " + e.getMessage(), e);
            }
        }
        return mDNSInstances;
    }

    @NotNull
    private Set<Callable<Set<mDNSInstance>>> createDiscoveryCallables(List<MDNSDeviceControllerExtension> extensions) throws Exception {
        Set<Callable<Set<mDNSInstance>>> discoveryTasks = new HashSet<>();
        final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            if (!networkInterface.supportsMulticast()) {
                continue;
            }
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            // Falls back to /24 when no IPv4 interface address gives a prefix strictly between 0
            // and 32; with several valid prefixes the last one wins and is used for every address
            // of the interface.
            int netmaskPrefixLength = 24;
            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                if( (interfaceAddress.getAddress() instanceof Inet4Address) )
                {
                    final short networkPrefixLength = interfaceAddress.getNetworkPrefixLength();
                    if(networkPrefixLength>0 && networkPrefixLength<32) {
                        netmaskPrefixLength = networkPrefixLength;
                    }
                }
            }
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();

                // Only real unicast IPv4 addresses get a scan; wildcard, loopback and multicast
                // addresses, and all IPv6 addresses, are skipped.
                if (!(address instanceof Inet4Address) || address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isMulticastAddress()) {
                    continue;
                }

                //ipv4 subnet info for the given address and prefix length
                SubnetUtils.SubnetInfo subnetInfo4 = new SubnetUtils(address.getHostAddress()+"/"+netmaskPrefixLength).getInfo();

                discoveryTasks.add(new EthernetDiscoverySingleInterfaceTask(address, extensions, subnetInfo4));
            }
        }
        return discoveryTasks;
    }

}
