/*
 * Automix mode LED for GAIN. It overrides nothing, so it uses the inherited selection rendering.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGainModeLed extends MavenAbstractAutomixModeLed {

    private static final String TEXT = "GAIN";

    public MavenAutomixGainModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.GAIN);
    }
}
