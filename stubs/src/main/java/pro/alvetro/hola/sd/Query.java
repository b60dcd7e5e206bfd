// Stands in for the repackaged copy of the mDNS library "hola" (pro.alvetro.hola); hands on to
// net.straylightlabs:hola:0.2.2.
package pro.alvetro.hola.sd;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import pro.alvetro.hola.dns.Domain;

/**
 * An mDNS query for the instances of one service in one domain.
 */
public class Query {

    private final net.straylightlabs.hola.sd.Query query;

    private Query(net.straylightlabs.hola.sd.Query query) {
        this.query = query;
    }

    public static Query createFor(Service service, Domain domain) {
        return new Query(net.straylightlabs.hola.sd.Query.createFor(service.unwrap(), domain.unwrap()));
    }

    /**
     * Sends the query from the given local address and collects the answers until the browsing
     * timeout.
     */
    public Set<Instance> runOnceOn(InetAddress localhost) throws IOException {
        Set<Instance> instances = new HashSet<>();
        for (net.straylightlabs.hola.sd.Instance instance : query.runOnceOn(localhost)) {
            instances.add(new Instance(instance));
        }
        return instances;
    }
}
