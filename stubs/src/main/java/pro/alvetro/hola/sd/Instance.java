// Stands in for the repackaged copy of the mDNS library "hola" (pro.alvetro.hola); hands on to
// net.straylightlabs:hola:0.2.2.
package pro.alvetro.hola.sd;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One discovered service instance: its name, addresses, port and TXT attributes.
 */
public class Instance {

    private final net.straylightlabs.hola.sd.Instance instance;
    /**
     * The TXT attributes; hola keeps them in a private field of the same name and offers no
     * accessor for the whole map, so they are copied from there.
     */
    private final Map<String, String> attributes;

    Instance(net.straylightlabs.hola.sd.Instance instance) {
        this.instance = instance;
        this.attributes = readAttributes(instance);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> readAttributes(net.straylightlabs.hola.sd.Instance instance) {
        try {
            Field field = net.straylightlabs.hola.sd.Instance.class.getDeclaredField("attributes");
            field.setAccessible(true);
            return Collections.unmodifiableMap(new HashMap<>((Map<String, String>) field.get(instance)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the attributes of " + instance, e);
        }
    }

    public String getName() {
        return instance.getName();
    }

    public Set<InetAddress> getAddresses() {
        return instance.getAddresses();
    }

    public int getPort() {
        return instance.getPort();
    }

    public boolean hasAttribute(String attribute) {
        return instance.hasAttribute(attribute);
    }

    public String lookupAttribute(String attribute) {
        return instance.lookupAttribute(attribute);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Instance && instance.equals(((Instance) o).instance);
    }

    @Override
    public int hashCode() {
        return instance.hashCode();
    }

    @Override
    public String toString() {
        return instance.toString();
    }
}
