/*
 * Feeds the base gate semaphore with Prodigy MP meter values. For gate number n it returns entry n
 * of the raw gate output as the level and entry n of the raw gate input as the reference. Both
 * values come from the raw facade of the device stored by the base class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGateSemaphore extends GateSemaphore {

    public ProdigyMPGateSemaphore(final VirtualDeviceFX virtualDeviceFX, final double diameter) {
        super(virtualDeviceFX, diameter);
    }

    public ProdigyMPGateSemaphore(final VirtualDeviceFX virtualDeviceFX, final double diameter, final double spacing) {
        super(virtualDeviceFX, diameter, spacing);
    }

    @Override
    protected double getLevelMeter(final int number) {
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        return rawFacade.getRawGateOutput()
                .get(number);
    }

    @Override
    protected double getReferenceLevelMeter(final int number) {
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        return rawFacade.getRawGateInput()
                .get(number);
    }

}
