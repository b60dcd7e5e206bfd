// Stands in for the repackaged copy of the mDNS library "hola" (pro.alvetro.hola); hands on to
// net.straylightlabs:hola:0.2.2.
package pro.alvetro.hola.dns;

/**
 * A DNS domain, such as "local.".
 */
public class Domain {

    public static final Domain LOCAL = new Domain(net.straylightlabs.hola.dns.Domain.LOCAL);

    private final net.straylightlabs.hola.dns.Domain domain;

    private Domain(net.straylightlabs.hola.dns.Domain domain) {
        this.domain = domain;
    }

    public net.straylightlabs.hola.dns.Domain unwrap() {
        return domain;
    }

    @Override
    public String toString() {
        return domain.toString();
    }
}
