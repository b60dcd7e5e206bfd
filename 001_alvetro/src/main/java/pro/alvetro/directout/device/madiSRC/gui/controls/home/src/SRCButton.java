/*
 * On/off LED with visible text that both mirrors and toggles the srcEnabled property. It shows
 * selected only when srcEnabled is true and trueBypassEnabled is false. A click flips srcEnabled
 * and, when that turns it on, clears trueBypassEnabled so the two modes are never set together.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.src;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SRCButton extends DefaultOnOffLed {

    private PropertyFX srcEnabled;
    private PropertyFX trueBypassEnabled;

    public SRCButton(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 90, 60);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        srcEnabled = virtualDeviceFX.getProperty("srcEnabled");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");

        setOnMouseClicked(e -> {
            // The cast requires a Boolean value. The check below reads the new value, so false
            // turning true also clears trueBypassEnabled.
            srcEnabled.setValue(!(Boolean)srcEnabled.getValue());

            if(srcEnabled.getValue().equals(true)) {
                trueBypassEnabled.setValue(false);
            }

        });
    }

    @Override
    public void updateStatus() {
        // True bypass takes precedence and deselects the button whatever srcEnabled holds.
        if(trueBypassEnabled.getValue().equals(true)) {
            setSelected(false);
            return;
        }

        if(srcEnabled.getValue().equals(true)) {
            setSelected(true);
        } else {
            setSelected(false);
        }

    }
}
