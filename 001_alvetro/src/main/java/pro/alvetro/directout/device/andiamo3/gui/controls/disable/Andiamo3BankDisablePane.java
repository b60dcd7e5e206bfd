/*
 * A transparent overlay that is shown only while the device's routing bank is MATRIX, and hidden
 * for any other bank or a null bank. linkToProperties takes the routing bank property from the
 * routing facade, and updateStatus reads it to set the visibility, so linking has to happen before
 * the first status update.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.disable;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.RoutingBank;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BankDisablePane extends DefaultStackPane {

    @DefaultListenable
    private ReadOnlyObjectProperty<RoutingBank> routingBank;

    public Andiamo3BankDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: -fx-transparent-background;");
        // Lets clicks pass through to the controls underneath even while the overlay is visible.
        setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        routingBank = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty();
    }

    @Override
    public void updateStatus() {
        RoutingBank currentBank = routingBank.get();
        boolean visible = Objects.equals(currentBank, RoutingBank.MATRIX);
        this.setVisible(visible);
    }

}
