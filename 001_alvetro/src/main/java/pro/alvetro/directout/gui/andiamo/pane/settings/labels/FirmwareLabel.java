package pro.alvetro.directout.gui.andiamo.pane.settings.labels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The firmware label displays the current value of the firmware status property.
 */
public class FirmwareLabel extends DefaultLabel {

    private PropertyFX cFirmware;

    public FirmwareLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Looked up once when linked; updateStatus depends on this having run first.
        cFirmware = virtualDeviceFX.getStatusProperty("cFirmware");
    }

    /**
     * Updates the current status for the firmware when it changes.
     */
    @Override
    public void updateStatus() {
        // The status value must be a String or null, otherwise the cast throws ClassCastException.
        setText((String) cFirmware.getValue());
    }
}
