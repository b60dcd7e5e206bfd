// Stands in for the repackaged copy of the mDNS library "hola" (pro.alvetro.hola); hands on to
// net.straylightlabs:hola:0.2.2.
package pro.alvetro.hola.sd;

/**
 * A DNS-SD service type, such as "_http._tcp".
 */
public class Service {

    private final net.straylightlabs.hola.sd.Service service;

    private Service(net.straylightlabs.hola.sd.Service service) {
        this.service = service;
    }

    /**
     * The name is the service type, optionally followed by the domain, e.g. "_http._tcp.local".
     */
    public static Service fromName(String name) {
        return new Service(net.straylightlabs.hola.sd.Service.fromName(name));
    }

    net.straylightlabs.hola.sd.Service unwrap() {
        return service;
    }

    @Override
    public String toString() {
        return service.toString();
    }
}
