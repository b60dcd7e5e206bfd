/*
 * Reads gate levels for the inherited semaphore from the device's raw facade. Each call looks up
 * the facade for this device again instead of keeping a reference, so the values are always read
 * from the current raw lists.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.plot;

import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGateSemaphore extends GateSemaphore {
    public MavenGateSemaphore(VirtualDeviceFX virtualDeviceFX, double width) {
        super(virtualDeviceFX, width);
    }

    public MavenGateSemaphore(VirtualDeviceFX virtualDeviceFX, double width, double spacing) {
        super(virtualDeviceFX, width, spacing);
    }

    /**
     * Meter is the gate output and the reference is the gate input. Number must be a valid index
     * into both raw lists.
     */
    @Override
    protected double getLevelMeter(int number) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenRawFacade rawFacade = theFacade.getRawFacade();
        return rawFacade.getRawGateOutput().get(number);
    }

    @Override
    protected double getReferenceLevelMeter(int number)  {
        // Same lookup path as getLevelMeter but on the input list, so one gate number yields a
        // before-gate and after-gate pair.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenRawFacade rawFacade = theFacade.getRawFacade();
        return rawFacade.getRawGateInput().get(number);
    }
}
