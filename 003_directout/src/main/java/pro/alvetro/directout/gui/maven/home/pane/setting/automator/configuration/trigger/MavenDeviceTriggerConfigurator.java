/*
 * Maven device-trigger configurator that keeps the inherited device-trigger logic and overrides
 * each factory hook to return the Maven editors from this package. These cover the input-manager,
 * channel trim, gain and mute, EARS, sync and FastSRC triggers. Each hook builds a new editor on
 * every call. All of them are passed the device except the EARS editor, which takes none.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.DeviceTriggerConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDeviceTriggerConfigurator extends DeviceTriggerConfigurator {
    /**
     * The constructor is protected, so it is created from this package or from subclasses, as
     * MavenBuildTriggerPanel does.
     */
    protected MavenDeviceTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelTrimTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelGainTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelMuteTriggerConfigurator(virtualDeviceFX);
    }

    /**
     * Unlike the other hooks, this one gets no device, because the Maven EARS editor builds its
     * port list from static Maven data.
     */
    @Override
    protected Configurator getEARSTriggerConfigurator() {
        return new MavenEARSTriggerConfigurator();
    }

    @Override
    protected Configurator getSyncTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenSyncTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getFastSRCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenFastSRCTriggerConfigurator(virtualDeviceFX);
    }
}
