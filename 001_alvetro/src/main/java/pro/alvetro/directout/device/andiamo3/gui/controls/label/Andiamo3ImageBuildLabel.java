/*
 * Label showing the facade's image build string. linkToProperties stores the property, and each
 * updateStatus call copies its current value into the label text.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ImageBuildLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty imageBuild;

    public Andiamo3ImageBuildLabel(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        imageBuild = Andiamo3Facade.getInstance(virtualDeviceFX).imageBuildStatusProperty();
    }

    public void updateStatus() {
        String text = imageBuild.getValue();
        setText(text);
    }

}
