/*
 * Automix mode LED for CONTRIBUTION. When selected it is yellow with black text; otherwise it is
 * gray with darkened gray text.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import javafx.scene.paint.Color;

import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixContributionModeLed extends MavenAbstractAutomixModeLed {

    private static final String TEXT = "CONTRIBUTION";

    public MavenAutomixContributionModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.CONTRIBUTION);
    }

    protected void onSelectedChange() {
        if(isSelected()) {
            setYellow();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            // Darkening twice dims the label further against the gray LED.
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }
}
