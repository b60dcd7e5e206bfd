/*
 * Shows the selected sync source's description on a rectangular LED and colours the LED by the
 * active rate multiplier. linkToProperties must be called before updateStatus, because it fills
 * the three fields that updateStatus reads. syncSource and madiInputFS are device properties, and
 * wckFS is a status property.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.Rate;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.SyncSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockSourceLed extends DefaultRectangularLed {

    private PropertyFX syncSource;
    private PropertyFX madiInputFS;
    private PropertyFX wckFS;

    public ClockSourceLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = virtualDeviceFX.getProperty("syncSource");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        wckFS = virtualDeviceFX.getStatusProperty("wckFS");
    }

    public void updateStatus() {
        // The text is always the source's description; only the colour depends on the branch
        // below.
        setText(SyncSource.getFromCode((Integer) syncSource.getValue()).getDescription());
        switch (SyncSource.getFromCode((Integer) syncSource.getValue())){
            // Internal and video sources are green whatever the rate settings are.
            case INT_44k1:
            case INT_48k:
            case VIDEO_44k1:
            case VIDEO_48k:
                setGreen();
                break;
            case MADI1:
            case MADI2:
                // Both MADI sources share the madiInputFS setting: FS_1 gives green, FS_2 yellow
                // and FS_4 white, the same colours ClockFrequencyLed uses.
                switch (Rate.getFromCode((Integer) madiInputFS.getValue())){
                    case FS_1:
                        setGreen();
                        break;
                    case FS_2:
                        setYellow();
                        break;
                    case FS_4:
                        setWhite();
                        break;
                }
                break;
            case WCK:
                // Word clock uses the wckFS status for the same colour mapping.
                switch (Rate.getFromCode((Integer) wckFS.getValue())){
                    case FS_1:
                        setGreen();
                        break;
                    case FS_2:
                        setYellow();
                        break;
                    case FS_4:
                        setWhite();
                        break;
                }
                break;
        }
    }
}
