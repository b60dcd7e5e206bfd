/*
 * Specialises the automator settings panel for Prodigy MX by overriding two factory methods, so
 * the trigger and action builder panels are the MX variants. All other behaviour comes from
 * AutomatorPanel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action.ProdigyMXBuildActionPanel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger.ProdigyMXBuildTriggerPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomatorPanel extends AutomatorPanel {

    public ProdigyMXAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Returns a new MX trigger builder panel on each call, built for the given device.
     */
    protected BuildTriggerPanel getBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXBuildTriggerPanel(virtualDeviceFX);
    }

    /**
     * Returns a new MX action builder panel on each call, built for the given device.
     */
    protected BuildActionPanel getBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXBuildActionPanel(virtualDeviceFX);
    }
}
