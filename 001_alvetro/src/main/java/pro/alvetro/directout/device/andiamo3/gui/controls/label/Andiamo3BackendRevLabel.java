/*
 * Label showing the facade's backend revision string. linkToProperties stores the property, and
 * updateStatus copies its current value into the text. The copy is a snapshot, so it is refreshed
 * only when updateStatus is called again.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BackendRevLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty backend;

    public Andiamo3BackendRevLabel(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        backend = Andiamo3Facade.getInstance(virtualDeviceFX).backendRevStatusProperty();
    }

    public void updateStatus() {
        String text = backend.getValue();
        setText(text);
    }
}
