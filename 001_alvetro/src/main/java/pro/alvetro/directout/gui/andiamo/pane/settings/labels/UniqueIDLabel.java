/*
 * Label that shows the device's "cUniqueID" status value as text. linkToProperties stores the
 * property, and updateStatus copies its value into the label.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings.labels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class UniqueIDLabel extends DefaultLabel {

    private PropertyFX cUniqueID;

    public UniqueIDLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        cUniqueID = virtualDeviceFX.getStatusProperty("cUniqueID");
    }

    @Override
    public void updateStatus() {
        // Relies on linkToProperties having run first; the value is cast to String, so a
        // non-String value fails here.
        setText((String) cUniqueID.getValue());
    }
}
