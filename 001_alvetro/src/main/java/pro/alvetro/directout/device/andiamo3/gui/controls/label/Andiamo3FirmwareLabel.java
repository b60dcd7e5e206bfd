/*
 * Label showing the FPGA firmware version, made by joining the facade's revision and build strings
 * with a dot. linkToProperties builds the combined property, and updateStatus copies its current
 * value into the label.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FirmwareLabel extends DefaultLabel {

    @DefaultListenable
    private StringProperty firmware;

    public Andiamo3FirmwareLabel(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // A new property is created on each link, and its "-" starting value is replaced at once
        // by the binding below.
        firmware = new SimpleStringProperty("-");

        ReadOnlyStringProperty build = Andiamo3Facade.getInstance(virtualDeviceFX).fpgaFWBuildStatusProperty();
        ReadOnlyStringProperty rev = Andiamo3Facade.getInstance(virtualDeviceFX).fpgaFWRevStatusProperty();

        // For example, revision "2" and build "15" give "2.15", and the text follows later changes
        // to either source.
        firmware.bind(Bindings.concat(rev, ".", build));
    }

    public void updateStatus() {
        String text = firmware.getValue();
        setText(text);
    }

}
