/*
 * Label showing the facade's autoupdate revision string. linkToProperties must run before
 * updateStatus, which copies the property's current value into the label text once rather than
 * binding it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3AutoupdateRevLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty autoupdate;

    public Andiamo3AutoupdateRevLabel(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        autoupdate = Andiamo3Facade.getInstance(virtualDeviceFX).autoupdateRevStatusProperty();
    }

    public void updateStatus() {
        // If the property value is null, the label text is set to null.
        String text = autoupdate.getValue();
        setText(text);
    }

}
