/*
 * Right-channel solo toggle: after the base class resolves the solo facade, it lights from the
 * right-solo-enabled property and inverts that flag on each click.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloRightOnOffLed extends SoloRoutingOnOffLed {

    private static final String TEXT = "R";

    public SoloRightOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Uses soloFacade, so super.linkToProperties must run first or this line throws
        // NullPointerException.
        buttonSelected = soloFacade.soloRightEnabledProperty();
        setOnMouseClicked(event -> soloFacade.setSoloRightEnabled(!soloFacade.isSoloRightEnabled()));
    }
}
