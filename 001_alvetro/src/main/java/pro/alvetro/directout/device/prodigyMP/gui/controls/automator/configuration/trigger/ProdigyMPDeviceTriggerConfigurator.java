/*
 * Factory that the device trigger form calls to build one configurator for each trigger type, each
 * one the device-specific subclass. The input manager, trim, gain and mute configurators receive
 * the virtual device for their drop-downs. The EARS, sync and fast SRC configurators are built
 * without it, since their item lists are fixed.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.DeviceTriggerConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDeviceTriggerConfigurator extends DeviceTriggerConfigurator {
    /**
     * Protected, so instances are made by the build trigger panel in this package or by
     * subclasses.
     */
    protected ProdigyMPDeviceTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPInputManagerTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPChannelTrimTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPChannelGainTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPChannelMuteTriggerConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getEARSTriggerConfigurator() {
        return new ProdigyMPEARSTriggerConfigurator();
    }

    @Override
    protected Configurator getSyncTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPSyncTriggerConfigurator();
    }

    @Override
    protected Configurator getFastSRCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPFastSRCTriggerConfigurator();
    }
}
