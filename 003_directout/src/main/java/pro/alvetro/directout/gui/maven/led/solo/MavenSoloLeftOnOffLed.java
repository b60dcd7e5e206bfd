/*
 * A routing LED labelled L that mirrors the solo facade's left-enabled flag and inverts it on each
 * click.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloLeftOnOffLed extends MavenSoloRoutingOnOffLed {

    private static final String TEXT = "L";

    public MavenSoloLeftOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // super must come first because it assigns soloFacade, which both following statements
        // read.
        super.linkToProperties(virtualDeviceFX);
        this.buttonSelected = soloFacade.soloLeftEnabledProperty();
        setOnMouseClicked(event -> {
            // The flag is read from the facade at click time, not from buttonSelected.
            final boolean toSet = !soloFacade.isSoloLeftEnabled();
            soloFacade.setSoloLeftEnabled(toSet);
        });
    }

}
