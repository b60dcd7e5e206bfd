/*
 * Supplies the generic build-trigger panel with a ProdigyMC configurator. The superclass receives
 * the device model, and the protected getSelfJsonConfigurator hook returns a new
 * ProdigyMCDeviceTriggerConfigurator for that device.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Trigger panel that uses the ProdigyMC device trigger configurator.
 */
public class ProdigyMCBuildTriggerPanel extends BuildTriggerPanel {
    public ProdigyMCBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * A new configurator is built on each call, bound to the device passed in.
     */
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCDeviceTriggerConfigurator(virtualDeviceFX);
    }
}
