/*
 * Registers DirectOut as a vendor extension with its display name and a fixed magic number.
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;

@Extension
public class DirectOutVendor extends Vendor {


    @Override
    public String getName() {
        return "DirectOut";
    }

    @Override
    public int getMagicNumber() {
        return -1;
    }
}
