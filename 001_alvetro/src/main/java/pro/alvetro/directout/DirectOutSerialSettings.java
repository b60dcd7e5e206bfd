/*
 * Registers the USB discovery settings, supplying a compact USB on/off control and a serial
 * preferences category panel, both created new on each call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.serial.SerialPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutSerialSettings implements DirectOutSettings, CompactControlExtension {
    public static final String SERIAL_NAME = "USB Discovery";

    @Override
    public Node getCompactControl() {
        return new USBCompactControl();
    }

    @Override
    public String getPanelName() {
        return SERIAL_NAME;
    }

    @Override
    public Object buildCategory() {
        // The panel gets the same name that getPanelName reports.
        return new SerialPreferencesCategoryPanel(getPanelName());
    }
}
