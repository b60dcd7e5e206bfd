/*
 * An automix mode LED for PRIORITY mode that lights green with black text when selected and gray
 * with dimmed text otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

import javafx.scene.paint.Color;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixPriorityModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "PRIORITY";

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AutomixPriorityModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.PRIORITY);
    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    protected void onSelectedChange() {
        // Runs on each selection change; only the lit colour differs from the contribution LED,
        // and both text colours are the same.
        if (isSelected()) {
            setGreen();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }

}
