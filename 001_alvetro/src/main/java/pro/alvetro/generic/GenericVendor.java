/*
 * Registers a PF4J extension of Vendor that reports the name Generic and magic number -5.
 */
package pro.alvetro.generic;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;

@Extension
public class GenericVendor extends Vendor {

    public String getName() {
        return "Generic";
    }

    public int getMagicNumber() {
        return -5;
    }
}
