/*
 * The "L" routing LED, which points the inherited buttonSelected at the solo left-enabled property
 * and toggles that flag on each click.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloLeftOnOffLed extends SoloRoutingOnOffLed {

    private static final String TEXT = "L";

    public SoloLeftOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
       super.linkToProperties(virtualDeviceFX);

       // The parent's linkToProperties has already run at this point; this line then binds the
       // selected state to the left flag.
       buttonSelected = soloFacade.soloLeftEnabledProperty();

       // This replaces any click handler set earlier. Each click writes the inverse of the
       // facade's current left flag.
       setOnMouseClicked(event -> soloFacade.setSoloLeftEnabled(!soloFacade.isSoloLeftEnabled()));
    }
}
