/*
 * Automator panel for the MC device, which keeps the parent's layout and behaviour. It swaps in
 * MC-specific builder panels through two factory methods the parent calls.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action.ProdigyMCBuildActionPanel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger.ProdigyMCBuildTriggerPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCAutomatorPanel extends AutomatorPanel {

    public ProdigyMCAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The parent gets its trigger builder from here, so MC triggers are offered in place of the
     * generic ones.
     */
    @Override
    protected BuildTriggerPanel getBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCBuildTriggerPanel(virtualDeviceFX);
    }

    /**
     * The parent gets its action builder from here; that builder in turn supplies the MC device
     * action configurator.
     */
    @Override
    protected BuildActionPanel getBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCBuildActionPanel(virtualDeviceFX);
    }

}
