/*
 * Shared base for the lower and upper bank LEDs. It holds the routing bank property from the
 * routing facade and turns a mouse click into a request for the bank named by the subclass's
 * getRefMode. Clicks do nothing until linkToProperties has assigned routingBank, because the
 * handler returns early on null. Subclasses supply getRefMode and their own updateStatus.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.bank;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Andiamo3RoutingBankLed extends DefaultOnOffLed {

    @DefaultListenable
    protected ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBank;

    Andiamo3RoutingBankLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 28d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (routingBank == null) {
                return;
            }
            final Andiamo3Data.RoutingBank currentMode = routingBank.get();
            // Bank switching is only possible while a MADI bank is active
            if (!(
                    Objects.equals(currentMode, Andiamo3Data.RoutingBank.MADI_1_32) ||
                            Objects.equals(currentMode, Andiamo3Data.RoutingBank.MADI_33_64))
            ) {
                return;
            }
            // Example: the current bank is MADI_33_64 and the lower LED is clicked, so MADI_1_32
            // is requested. When NETWORK_1_32 or MATRIX is active, the check above returns first.
            Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().setRoutingBank(getRefMode());
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.routingBank = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty();
    }

    protected abstract Andiamo3Data.RoutingBank getRefMode();
}
