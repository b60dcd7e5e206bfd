/*
 * CONTRIBUTION mode LED that turns yellow with black text when selected, and gray with a doubly
 * darkened gray text otherwise.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button;

import javafx.scene.paint.Color;

import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixContributionModeLed extends ProdigyMXAbstractAutomixModeLed {

    private static final String TEXT = "CONTRIBUTION";

    public ProdigyMXAutomixContributionModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.CONTRIBUTION);
    }

    protected void onSelectedChange() {
        if (isSelected()) {
            setYellow();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }
}
