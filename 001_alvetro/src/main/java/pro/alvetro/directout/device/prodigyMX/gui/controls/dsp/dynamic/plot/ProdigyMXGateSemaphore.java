package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGateSemaphore extends GateSemaphore {

    /**
     * Base constructor which instances a gate semaphore driven by the
     * gate's output and input level meters, specified by number.
     *
     * @param virtualDeviceFX owner virtual device
     * @param width           semaphore width
     */
    public ProdigyMXGateSemaphore(
            VirtualDeviceFX virtualDeviceFX,
            double width) {
        super(virtualDeviceFX, width);
    }

    public ProdigyMXGateSemaphore(
            VirtualDeviceFX virtualDeviceFX,
            double width, double spacing) {
        super(virtualDeviceFX, width, spacing);
    }

    /**
     * Gate output meter for the given number.
     */
    @Override
    protected double getLevelMeter(int number) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade().getRawGateOutput().get(number);
    }

    /**
     * The gate input meter serves as the reference for the output meter.
     */
    @Override
    protected double getReferenceLevelMeter(int number) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade().getRawGateInput().get(number);
    }

}
