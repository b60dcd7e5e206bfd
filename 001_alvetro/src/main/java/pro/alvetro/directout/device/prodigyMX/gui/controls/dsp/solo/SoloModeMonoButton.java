/*
 * A "MONO" solo mode button that switches the solo mode between 1 and 0 and lights while the mode
 * is 1.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeMonoButton extends SoloModeButton {

    private static final String TEXT = "MONO";

    public SoloModeMonoButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {

            // The current mode is read from the facade at click time. Mode 1 goes to 0; mode 0 or
            // 2 goes to 1, so pressing MONO while in stereo switches straight to mono.
            int soloMode = soloFacade.getSoloMode();

            if (soloMode == 1){
                soloFacade.setSoloMode(0);
            } else {
                soloFacade.setSoloMode(1);
            }
        });

    }

    @Override
    public void updateStatus() {

        // Any mode other than 1, including 2, leaves the button off.
        boolean isMono = soloMode.get() == 1;

        setSelected(isMono);
    }
}
