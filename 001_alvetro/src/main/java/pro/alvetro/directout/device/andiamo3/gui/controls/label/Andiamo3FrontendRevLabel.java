/*
 * Label showing the facade's frontend revision string. updateStatus copies the property value set
 * up by linkToProperties, so linkToProperties must run first or updateStatus throws on the null
 * field.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FrontendRevLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty frontend;

    public Andiamo3FrontendRevLabel(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontend = Andiamo3Facade.getInstance(virtualDeviceFX).frontendRevStatusProperty();
    }

    public void updateStatus() {
        String text = frontend.getValue();
        setText(text);
    }

}
