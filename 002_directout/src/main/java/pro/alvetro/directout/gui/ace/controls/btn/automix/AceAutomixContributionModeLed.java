/*
 * LED for the CONTRIBUTION automix mode: yellow with black text while that mode is active, and
 * gray with dimmed text otherwise.
 */
package pro.alvetro.directout.gui.ace.controls.btn.automix;

import javafx.scene.paint.Color;

import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixContributionModeLed extends AceAbstractAutomixModeLed {

    private static final String TEXT = "CONTRIBUTION";

    public AceAutomixContributionModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.CONTRIBUTION);
    }

    /**
     * The colors follow isSelected(), which the base class sets in updateStatus. DARKGRAY is
     * darkened twice so the idle label reads dim against the gray body.
     */
    protected void onSelectedChange() {

        if (isSelected()) {
            setYellow();
            getText().setFill(Color.BLACK);
        }
        else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }

}
