/*
 * Runs one mDNS query for the bridge service type from a single local address. Each answering
 * instance becomes a BridgePort holding its name, one of its addresses and its port.
 * BridgeDiscoveryTask creates one of these per IPv4 interface address and runs them together.
 */
package pro.alvetro.directout.bridge;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.util.BridgePort;
import pro.alvetro.hola.dns.Domain;
import pro.alvetro.hola.sd.Instance;
import pro.alvetro.hola.sd.Query;
import pro.alvetro.hola.sd.Service;

public class BridgeDiscoverySingleInterfaceTask implements Callable<Set<BridgePort>> {

    private static final String SERVICE_TYPE = "_globconbridge._tcp.local";
    private static final String FIELD_NAME = "attributes";
    private final InetAddress address;
    /**
     * Reflective handle to Instance's attributes field, made accessible in the constructor; if the
     * field is absent the error is logged and this stays null.
     */
    private Field field;

    BridgeDiscoverySingleInterfaceTask(InetAddress address) {
        this.address = address;
        try {
            field = Instance.class.getDeclaredField(FIELD_NAME);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public Set<BridgePort> call() {

        Set<Instance> instances = new HashSet<>();
        LogManager.getLogger().debug("Ethernet discovery for TYPE: " + SERVICE_TYPE + " (" + address + ")");
        Service service = Service.fromName(SERVICE_TYPE);
        Query query = Query.createFor(service, Domain.LOCAL);

        try {
            // An I/O failure is logged and leaves the instance set empty, so the task returns an
            // empty set instead of failing.
            instances.addAll(query.runOnceOn(address));
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        LogManager.getLogger().debug("Results for TYPE: " + SERVICE_TYPE + " (" + address + ") = " + instances.size());

        Set<BridgePort> res = new HashSet<>();
        for (Instance instance : instances) {
            BridgePort bridgePort = new BridgePort();
            bridgePort.setName(instance.getName());
            Set<InetAddress> addresses = instance.getAddresses();
            // Takes the first address the instance's address set yields, so with several addresses
            // the choice follows that set's iteration order.
            bridgePort.setIp(addresses.iterator().next().getHostAddress());
            bridgePort.setPort(instance.getPort());
            res.add(bridgePort);
        }
        return res;
    }
}
