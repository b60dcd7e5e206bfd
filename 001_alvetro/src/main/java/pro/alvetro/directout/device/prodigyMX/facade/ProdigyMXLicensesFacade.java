/*
 * Licenses facade for the MX device, built entirely by its base class; it adds a public constant
 * for the DSP count per block.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import pro.alvetro.directout.facade.licenses.ProdigyMPMXLicensesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLicensesFacade extends ProdigyMPMXLicensesFacade
{
    public static final int NUM_DSP_PER_BLOCK = 16;

    ProdigyMXLicensesFacade(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }
}
