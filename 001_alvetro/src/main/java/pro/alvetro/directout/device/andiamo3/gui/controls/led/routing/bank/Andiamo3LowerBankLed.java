/*
 * Drives the LED for the lower routing bank. It lights while the routing bank is MADI_1_32 or
 * NETWORK_1_32. It stays enabled but dark for MADI_33_64, and it is disabled for MATRIX. A click
 * requests MADI_1_32 through the shared base class.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.bank;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3LowerBankLed extends Andiamo3RoutingBankLed {
    public Andiamo3LowerBankLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        // routingBank stays null until linkToProperties assigns it, so until then the LED is shown
        // off and disabled.
        if (routingBank == null) {
            setSelected(false);
            setDisable(true);
            return;
        }
        final Andiamo3Data.RoutingBank currentMode = routingBank.get();
        switch (currentMode) {
            case MADI_1_32:
            case NETWORK_1_32:
                setDisable(false);
                setSelected(true);
                break;
            case MADI_33_64:
                setSelected(false);
                setDisable(false);
                break;
            case MATRIX:
                setSelected(false);
                setDisable(true);
        }
    }

    @Override
    protected Andiamo3Data.RoutingBank getRefMode() {
        return Andiamo3Data.RoutingBank.MADI_1_32;
    }
}
