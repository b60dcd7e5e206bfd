/*
 * Provides an on/off LED button that writes the FS_1 code into madiInputFS when clicked, and shows
 * itself selected whenever that property holds FS_1.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputFS1SetButton extends DefaultOnOffLed {

    //Properties
    private PropertyFX madiInputFS;

    public InputFS1SetButton(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 20.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        // The click handler only sets the property; the selected look changes when updateStatus
        // reads the property back.
        setOnMouseClicked(event -> madiInputFS.setValue(MadiSRCData.Rate.FS_1.getCode()));
    }

    @Override
    public void updateStatus() {
        if (madiInputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
