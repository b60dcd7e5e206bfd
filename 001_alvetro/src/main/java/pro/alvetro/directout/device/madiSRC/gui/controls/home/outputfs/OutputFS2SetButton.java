/*
 * On/off LED that acts as the FS_2 selector. A click writes the FS_2 code to madiOutputFS, and
 * updateStatus marks the LED selected only while that property holds FS_2. The FS_1 and FS_4
 * buttons write the same property.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS2SetButton extends DefaultOnOffLed {
    private PropertyFX madiOutputFS;

    public OutputFS2SetButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 20.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setOnMouseClicked(event -> madiOutputFS.setValue(MadiSRCData.Rate.FS_2.getCode()));
    }

    @Override
    public void updateStatus() {
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_2.getCode())) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
