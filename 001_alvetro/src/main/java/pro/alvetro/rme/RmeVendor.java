/*
 * PF4J extension supplying a Vendor named "RME" whose magic number is always -9.
 */
package pro.alvetro.rme;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;

@Extension
public class RmeVendor extends Vendor {

    @Override
    public String getName() { return "RME"; }

    @Override
    public int getMagicNumber() { return -9; }

}
