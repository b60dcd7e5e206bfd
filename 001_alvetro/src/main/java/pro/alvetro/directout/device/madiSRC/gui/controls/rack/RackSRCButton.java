/*
 * A 90 by 60 on/off LED button that shows the SRC state, with its text drawn by this class. A
 * click toggles the "srcEnabled" property and clears "trueBypassEnabled" when SRC turns on.
 * updateStatus shows "True\nBypass" in white with blue blinking when true bypass is set, and ON or
 * OFF otherwise. linkToProperties must run before any click or updateStatus, because it is what
 * fills both fields.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackSRCButton extends DefaultOnOffLed {

    private PropertyFX srcEnabled;
    private PropertyFX trueBypassEnabled;

    public RackSRCButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 90.0, 60.0);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        // The standard text listener is removed so that the labels set in updateStatus are kept.
        removeStandardTextListener();
    }


    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        srcEnabled = virtualDeviceFX.getProperty("srcEnabled");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");

        // The cast needs the property to hold a Boolean; a null value fails when it is unboxed.
        setOnMouseClicked(event -> {
            srcEnabled.setValue(!(Boolean) srcEnabled.getValue());
            if (srcEnabled.getValue().equals(true)) {
                trueBypassEnabled.setValue(false);
            }
        });
    }


    public void updateStatus() {
        if (trueBypassEnabled.getValue().equals(true)) {
            setText("True\nBypass");
            setTextFill(Color.WHITE);
            setBlink(blue);
            // The early return leaves the selected state unchanged while true bypass is shown.
            return;
        }
        if (srcEnabled.getValue().equals(true)) {
            setText("ON");
            setSelected(true);
        } else {
            setText("OFF");
            setSelected(false);
        }
    }
}
