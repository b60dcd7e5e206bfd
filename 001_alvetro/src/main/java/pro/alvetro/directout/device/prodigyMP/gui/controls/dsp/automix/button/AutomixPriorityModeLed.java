/*
 * LED for the PRIORITY automix mode; like the contribution LED it recolors when its selection
 * changes, but it lights green with black text and falls back to gray with a darkened label.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

import javafx.scene.paint.Color;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixPriorityModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "PRIORITY";

    public AutomixPriorityModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.PRIORITY);
    }

    @Override
    protected void onSelectedChange() {
        if (isSelected()) {
            setGreen();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }
}
