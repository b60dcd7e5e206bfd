/*
 * Shows and edits the device's monitor2Label property in a text field. linkToProperties stores
 * that property in the inherited name field and sets an action that writes the field's current
 * text back to the same property, while updateStatus copies the property's value into the field.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelMonitor2TextField extends ProdigyMonitoringLabelTextField {

    private static final String TEXT = "MONITOR 2";

    public ProdigyMonitoringLabelMonitor2TextField(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        name = virtualDeviceFX.getProperty("monitor2Label");

        setAction(() -> {
            String text = this.getText();
            virtualDeviceFX.setProperty("monitor2Label", text);
        });
    }

    @Override
    public void updateStatus() {
        // Falls back to MONITOR 2 when no property was linked or the property holds an empty
        // string.
        if(name != null && !name.getValue().equals("")) {
            setText(name.getValue(String.class));
        } else {
            setText(TEXT);
        }
    }
}
