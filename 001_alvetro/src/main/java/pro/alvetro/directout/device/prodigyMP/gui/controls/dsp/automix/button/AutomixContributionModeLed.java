/*
 * LED for the CONTRIBUTION automix mode; when its selection changes it turns yellow with black
 * text if selected, and gray with a much darker gray text otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

import javafx.scene.paint.Color;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixContributionModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "CONTRIBUTION";

    public AutomixContributionModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.CONTRIBUTION);
    }

    @Override
    protected void onSelectedChange() {
        // The label fill is set together with the body color, so the two states stay paired.
        if (isSelected()) {
            setYellow();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }
}
