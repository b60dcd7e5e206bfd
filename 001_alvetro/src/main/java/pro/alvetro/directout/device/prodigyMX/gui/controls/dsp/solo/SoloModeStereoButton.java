/*
 * A "STEREO" solo mode button that switches the solo mode between 2 and 0 and lights while the
 * mode is 2.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeStereoButton extends SoloModeButton {

    private static final String TEXT = "STEREO";

    public SoloModeStereoButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // The current mode is read at click time. Mode 2 goes to 0; mode 0 or 1 goes to 2, so
            // pressing STEREO while in mono switches straight to stereo.
            int soloMode = soloFacade.getSoloMode();

            if (soloMode == 2){
                soloFacade.setSoloMode(0);
            } else {
                soloFacade.setSoloMode(2);
            }
        });

    }

    @Override
    public void updateStatus() {

        // Any mode other than 2, including 1, leaves the button off.
        boolean isStereo = soloMode.get() == 2;

        setSelected(isStereo);


    }
}
