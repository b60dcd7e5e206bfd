/*
 * An automix mode LED for CONTRIBUTION mode that lights yellow with black text when selected and
 * gray with dimmed text otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

import javafx.scene.paint.Color;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixContributionModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "CONTRIBUTION";

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AutomixContributionModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.CONTRIBUTION);
    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    protected void onSelectedChange() {
        // Runs on each selection change; dark gray darkened twice keeps the label dim against the
        // gray LED.
        if (isSelected()) {
            setYellow();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }

}
