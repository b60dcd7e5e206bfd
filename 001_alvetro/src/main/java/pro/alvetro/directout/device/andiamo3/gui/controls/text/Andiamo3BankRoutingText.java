/*
 * Status label reading "BANK ROUTING ACTIVE". It is shown whenever the routing bank property holds
 * any value other than MATRIX and hidden for MATRIX. linkToProperties takes that property from the
 * routing facade, and updateStatus reads it and sets visibility.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.text;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BankRoutingText extends ServiceStatusText {
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBank;

    public Andiamo3BankRoutingText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // setStyle replaces the whole inline style, so any inline style set by super.setup is
        // overwritten here.
        this.setStyle("-fx-fill: -fx-high-contrast-text; -fx-font-size: 13px;");

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.routingBank=Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty();
    }

    @Override
    public void updateStatus() {
        Andiamo3Data.RoutingBank currentMode=routingBank.get();
        // Objects.equals tolerates null, so a null bank counts as not MATRIX and the text is
        // shown.
        boolean visible = !Objects.equals(currentMode, Andiamo3Data.RoutingBank.MATRIX);

        setVisible(visible);
    }

    @Override
    protected String getTheText() {
        return "BANK ROUTING ACTIVE";
    }
}
