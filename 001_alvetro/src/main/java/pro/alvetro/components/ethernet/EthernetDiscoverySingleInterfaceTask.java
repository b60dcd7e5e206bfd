/*
 * Discovers mDNS devices reachable from one local IPv4 address and turns them into mDNSInstance
 * records. It first runs one query per distinct service type that the extensions advertise, then
 * gives each extension the instances of its own type. Every IPv4 address of a matching instance is
 * checked with the extension's compatibility test and recorded together with whether it lies
 * inside this interface's subnet. Any failure is logged and the instances collected so far are
 * returned, so the callable never throws.
 */
package pro.alvetro.components.ethernet;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.hola.dns.Domain;
import pro.alvetro.hola.sd.Instance;
import pro.alvetro.hola.sd.Query;
import pro.alvetro.hola.sd.Service;

public class EthernetDiscoverySingleInterfaceTask implements Callable<Set<mDNSInstance>> {

    private final InetAddress address;
    private final List<MDNSDeviceControllerExtension> extensions;
    private final SubnetUtils.SubnetInfo subnetInfo4;

    /**
     * The subnet is the one derived for this local address and is used only for the in-range flag.
     */
    EthernetDiscoverySingleInterfaceTask(InetAddress address, List<MDNSDeviceControllerExtension> extensions, SubnetUtils.SubnetInfo subnetInfo4) {
        this.address = address;
        this.extensions = extensions;
        this.subnetInfo4 = subnetInfo4;
    }

    @Override
    public Set<mDNSInstance> call() {

        final Set<mDNSInstance> res = new HashSet<>();

        try {
            // Collecting types in a set means extensions that share an mDNS type cause only one
            // network query.
            final HashSet<String> typeSet = new HashSet<>();
            for (MDNSDeviceControllerExtension extension : this.extensions) {
                typeSet.add(extension.getmDNSType());
            }
            final HashMap<String, Set<Instance>> instances = new HashMap<>();

            for (String type : typeSet) {
                final Service service = Service.fromName(type);
                final Query query = Query.createFor(service, Domain.LOCAL);
                try {
                    // The query is sent from this address only, so each local address sees just
                    // the devices reachable through its own interface.
                    final Set<Instance> tmp = query.runOnceOn(this.address);
                    instances.put(type, new HashSet<>(tmp));
                } catch (IOException e) {
                    LogManager.getLogger().error("Error in discovery on " + this.address.getHostAddress() + ", " + e.getMessage(), e);
                }
            }

            for (MDNSDeviceControllerExtension extension : this.extensions) {

                if (extension == null) {
                    continue;
                }

                final String mDNSType = extension.getmDNSType();

                if (mDNSType == null) {
                    continue;
                }

                //no results when the query for this type failed
                final Set<Instance> typeInstances = instances.get(mDNSType);
                if (typeInstances == null) {
                    continue;
                }

                for (Instance instance : typeInstances) {
                    if (instance == null) {
                        continue;
                    }

                    Set<InetAddress> addresses = instance.getAddresses();
                    if (Objects.isNull(addresses)) {
                        continue;
                    }

                    // One record is made per IPv4 address of the instance, so a device with two
                    // IPv4 addresses yields two records.
                    for (InetAddress inetAddress : addresses) {
                        final String remoteAddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv6Address(remoteAddress)) {//ignore ipv6
                            continue;
                        }

                        // Rebuilt for each address, although it depends only on the instance.
                        final HashMap<String, String> payload = getPayload(instance);

                        if (!extension.ismDNSCompatible(payload)) {
                            continue;
                        }

                        final mDNSInstance tmp = new mDNSInstance(instance, extension, this.subnetInfo4.isInRange(remoteAddress));
                        res.add(tmp);
                    }
                }
            }

            return res;

        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return res;
    }

    /**
     * Builds the map handed to ismDNSCompatible: the instance name under "name", then every TXT
     * attribute, so an attribute called "name" replaces the instance name.
     */
    private HashMap<String, String> getPayload(Instance instance) {

        final HashMap<String, String> res = new HashMap<>();
        res.put("name", instance.getName());

        try {
            final Map<String, String> internalAttributes = instance.getAttributes();
            for (String key : internalAttributes.keySet()) {
                String val = internalAttributes.get(key);
                res.put(key, val);
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return res;
    }
}
