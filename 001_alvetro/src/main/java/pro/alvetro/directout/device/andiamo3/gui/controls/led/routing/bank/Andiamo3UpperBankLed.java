/*
 * Drives the LED for the upper routing bank. It is lit only for MADI_33_64, dark but enabled for
 * MADI_1_32, and disabled for MATRIX, for NETWORK_1_32, or while routingBank is not yet linked. A
 * click requests MADI_33_64 through the base class, which ignores clicks outside the two MADI
 * banks.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.bank;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3UpperBankLed extends Andiamo3RoutingBankLed {
    public Andiamo3UpperBankLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        if (routingBank == null) {
            setSelected(false);
            setDisable(true);
            return;
        }
        final Andiamo3Data.RoutingBank currentMode = routingBank.get();
        switch (currentMode) {
            case MADI_1_32:
                setSelected(false);
                setDisable(false);
                break;
            case MADI_33_64:
                setSelected(true);
                setDisable(false);
                break;
            case MATRIX:
            case NETWORK_1_32:
                setSelected(false);
                setDisable(true);
        }
    }

    @Override
    protected Andiamo3Data.RoutingBank getRefMode() {
        return Andiamo3Data.RoutingBank.MADI_33_64;
    }
}
