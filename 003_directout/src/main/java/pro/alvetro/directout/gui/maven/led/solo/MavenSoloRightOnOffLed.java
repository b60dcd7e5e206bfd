/*
 * A routing LED labelled R that mirrors the solo facade's right-enabled flag and inverts it on
 * each click.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloRightOnOffLed extends MavenSoloRoutingOnOffLed {

    private static final String TEXT = "R";

    public MavenSoloRightOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // super must come first because it assigns soloFacade, which both following statements
        // read.
        super.linkToProperties(virtualDeviceFX);

        buttonSelected = soloFacade.soloRightEnabledProperty();

        setOnMouseClicked(event -> {

            // The flag is read from the facade at click time, not from buttonSelected.
            boolean toSet = !soloFacade.isSoloRightEnabled();
            soloFacade.setSoloRightEnabled(toSet);

        });
    }

}
