/*
 * Supplies a gate semaphore with levels from the Ace raw facade. For a given gate number, the gate
 * output level serves as the level meter and the gate input level serves as the reference.
 */
package pro.alvetro.directout.gui.ace.stage.dynamic.plot;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGateSemaphore extends GateSemaphore {
    public AceGateSemaphore(VirtualDeviceFX virtualDeviceFX, double width) {
        super(virtualDeviceFX, width);
    }

    public AceGateSemaphore(VirtualDeviceFX virtualDeviceFX, double width, double spacing) {
        super(virtualDeviceFX, width, spacing);
    }

    @Override
    protected double getLevelMeter(int number) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRawFacade rawFacade = theFacade.getRawFacade();
        // The number is used as an index into the raw gate output list; the reference below reads
        // the input list the same way.
        return rawFacade.getRawGateOutput().get(number);
    }

    @Override
    protected double getReferenceLevelMeter(int number)  {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRawFacade rawFacade = theFacade.getRawFacade();
        return rawFacade.getRawGateInput().get(number);
    }
}
