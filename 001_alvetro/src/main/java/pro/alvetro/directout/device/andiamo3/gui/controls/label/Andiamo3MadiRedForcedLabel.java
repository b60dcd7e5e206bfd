/*
 * Fixed orange warning label that is shown only while the routing facade's bank is anything other
 * than MATRIX.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Label;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiRedForcedLabel extends Label {

    public Andiamo3MadiRedForcedLabel(VirtualDeviceFX virtualDeviceFX) {
        super("Bank Routing forces\nMADI Redundancy");

        setStyle("-fx-text-fill: -alvetro-accent-orange;");

        ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBank = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty();
        // Visibility is a live binding, so switching the bank to MATRIX hides the label at once.
        // Since only visibility is bound, the hidden label still takes layout space.
        visibleProperty().bind(routingBank.isNotEqualTo(Andiamo3Data.RoutingBank.MATRIX));
    }

}
