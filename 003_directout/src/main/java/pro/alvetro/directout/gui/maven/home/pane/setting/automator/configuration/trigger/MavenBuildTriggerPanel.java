/*
 * Maven variant of the build-trigger panel that keeps the inherited panel behaviour and changes
 * only which JSON configurator it builds.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenBuildTriggerPanel extends BuildTriggerPanel {
    public MavenBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Called with the panel's device, and each call returns a new Maven device-trigger
     * configurator.
     */
    @Override
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenDeviceTriggerConfigurator(virtualDeviceFX);
    }
}
