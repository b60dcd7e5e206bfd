/*
 * Shows the input FS factor on a rack-style rectangular LED, coloured by rate. linkToProperties
 * sets the font and binds madiInputFS. updateStatus maps its code to a Rate constant and sets both
 * colour and label: green "1 FS", yellow "2 FS", white "4 FS". The frequency LEDs use the same
 * colour for each rate.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackMadiInputFSLed extends DefaultRectangularLed {

    private PropertyFX madiInputFS;

    public RackMadiInputFSLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 45, "", new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",17d));
        this.madiInputFS = (PropertyFX) virtualDeviceFX.getProperty("madiInputFS");
    }

    @Override
    public void updateStatus() {
        // If the code maps to a constant outside these three cases, colour and text keep their
        // previous values.
        switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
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
