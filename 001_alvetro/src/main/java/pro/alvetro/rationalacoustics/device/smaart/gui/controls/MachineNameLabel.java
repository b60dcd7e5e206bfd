/*
 * Label that shows the device's machineName status value in the high-contrast text colour. Long
 * names are cut with an ellipsis in the middle. linkToProperties looks up the status property, and
 * updateStatus copies its value into the text.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MachineNameLabel extends DefaultLabel {

    /**
     * Holds the machineName status property, despite the field's name.
     */
    private PropertyFX applicationVersionProperty;

    public MachineNameLabel(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Cuts the middle of a long name, so its start and end both stay visible.
        textOverrunProperty().setValue(OverrunStyle.CENTER_ELLIPSIS);
        setStyle("-fx-text-fill: -fx-high-contrast-text;");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        applicationVersionProperty = virtualDeviceFX.getStatusProperty("machineName");
    }

    @Override
    public void updateStatus() {
        // The value is cast to String, so any other type throws ClassCastException.
        String text = (String) applicationVersionProperty.getValue();
        setText(text);
    }
}
