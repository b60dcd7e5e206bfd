/*
 * Automix mode LED for PRIORITY. When selected it is green with black text; otherwise it is gray
 * with darkened gray text.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import javafx.scene.paint.Color;

import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixPriorityModeLed extends MavenAbstractAutomixModeLed {

    private static final String TEXT = "PRIORITY";

    public MavenAutomixPriorityModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.PRIORITY);
    }

    protected void onSelectedChange() {
        if(isSelected()) {
            // Green sets it apart from the yellow of the contribution LED.
            setGreen();
            getText().setFill(Color.BLACK);
        } else {
            setGray();
            getText().setFill(Color.DARKGRAY.darker().darker());
        }
    }
}
