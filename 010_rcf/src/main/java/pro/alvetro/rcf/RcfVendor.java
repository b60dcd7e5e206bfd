/*
 * Exposes RCF as a PF4J extension of Vendor, returning a fixed name and a constant magic number.
 */
package pro.alvetro.rcf;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;

/**
 * RCF vendor extension
 */

@Extension
public class RcfVendor extends Vendor {

    @Override
    public String getName() {
        return "RCF";
    }

    @Override
    public int getMagicNumber() {
        return -11;
    }

}
