/*
 * Shows the output FS factor on a rack LED with the same colour scheme as the input FS LED: green
 * "1 FS", yellow "2 FS", white "4 FS". linkToProperties sets the font and binds madiOutputFS,
 * which the output range combo box writes. updateStatus converts its code to a Rate constant and
 * must run after linkToProperties.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackMadiOutputFSLed extends DefaultRectangularLed {

    private PropertyFX madiOutputFS;

    public RackMadiOutputFSLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 45, "", new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",17d));
        this.madiOutputFS = (PropertyFX) virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // A code that maps to no listed case leaves colour and text as they were after the last
        // update.
        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
            case FS_1: {
                setGreen();
                setText("1 FS");
                break;
            }
            case FS_2: {
                setYellow();
                setText("2 FS");
                break;
            }
            case FS_4: {
                setWhite();
                setText("4 FS");
                break;
            }
        }
    }
}
