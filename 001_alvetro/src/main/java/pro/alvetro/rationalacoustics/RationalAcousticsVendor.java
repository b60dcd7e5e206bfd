/*
 * Registers a PF4J Vendor extension that always reports the fixed name RationalAcoustics and a
 * constant magic number of -3.
 */
package pro.alvetro.rationalacoustics;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;

@Extension
public class RationalAcousticsVendor extends Vendor {

    @Override
    public String getName() {
        return "RationalAcoustics";
    }

    @Override
    public int getMagicNumber() {
        return -3;
    }
}
