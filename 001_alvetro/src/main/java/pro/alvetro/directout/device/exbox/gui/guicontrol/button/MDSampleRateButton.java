/*
 * Shows the received base frequency multiplied by the fs setting. The rxBaseFreq status arrives as
 * a String and is parsed to a double, while the fs code picks the Sr multiplier of 1, 2 or 4.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MDSampleRateButton extends DefaultReadOnlyButton {

    private PropertyFX rxBaseFreq;

    private PropertyFX fsProperty;

    public MDSampleRateButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(100);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        rxBaseFreq = virtualDeviceFX.getStatusProperty("rxBaseFreq");
        fsProperty = virtualDeviceFX.getProperty("fs");
    }

    @Override
    public void updateStatus() {
        // parseDouble throws NumberFormatException if the status text is not a number.
        double freq = Double.parseDouble((String) rxBaseFreq.getValue());
        Sr range = Sr.getFromCode((Integer) fsProperty.getValue());

        // This two-decimal text is only a fallback: each case below overwrites it, so it stays
        // only for a range other than FS_1, FS_2 or FS_4.
        setText(String.format("%.2f", freq) + " " + "Hz");
        switch (range) {
            case FS_1: {
                setText(String.format("%,.0f", freq) + " " + "Hz");
                break;
            }
            case FS_2: {
                // For example, "48000" with FS_2 shows "96,000 Hz" in an English locale, since the
                // %, flag groups digits by the default locale.
                setText(String.format("%,.0f", freq * 2) + " " + "Hz");
                break;
            }
            case FS_4: {
                setText(String.format("%,.0f", freq * 4) + " " + "Hz");
                break;
            }
        }
    }
}
