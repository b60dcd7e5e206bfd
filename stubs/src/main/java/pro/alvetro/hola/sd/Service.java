// Stands in for the repackaged copy of the mDNS library "hola" (pro.alvetro.hola); hands on to
// net.straylightlabs:hola:0.2.2.
package pro.alvetro.hola.sd;

import java.lang.reflect.Constructor;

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
     * hola's own parser refuses a '_' inside a label, as in "_alvetro_pi._tcp", which the callers
     * use, so the service is made from the service and protocol labels directly.
     */
    public static Service fromName(String name) {
        String[] labels = name.split("\\.");
        String type = labels.length > 2 ? labels[0] + "." + labels[1] : name;
        try {
            Constructor<net.straylightlabs.hola.sd.Service> constructor =
                    net.straylightlabs.hola.sd.Service.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return new Service(constructor.newInstance(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    net.straylightlabs.hola.sd.Service unwrap() {
        return service;
    }

    @Override
    public String toString() {
        return service.toString();
    }
}
