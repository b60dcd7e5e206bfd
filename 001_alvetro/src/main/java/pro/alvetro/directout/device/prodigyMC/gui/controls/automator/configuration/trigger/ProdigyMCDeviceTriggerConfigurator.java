/*
 * Routes each trigger kind offered by the generic device trigger configurator to its ProdigyMC
 * variant, and each factory override builds a fresh object. The channel gain, trim and mute
 * variants and the input manager variant receive the device model, so their selectors can read its
 * channels. The EARS, sync and fast SRC variants take no device, because their option lists are
 * fixed in code and tied to ProdigyType.MC.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.DeviceTriggerConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCDeviceTriggerConfigurator extends DeviceTriggerConfigurator {

    public ProdigyMCDeviceTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected Configurator getChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelGainTriggerConfigurator(virtualDeviceFX);
    }

    protected Configurator getChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelTrimTriggerConfigurator(virtualDeviceFX);
    }

    protected Configurator getChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelMuteTriggerConfigurator(virtualDeviceFX);
    }

    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCInputManagerTriggerConfigurator(virtualDeviceFX);
    }

    protected Configurator getEARSTriggerConfigurator() {
        return new ProdigyMCEARSTriggerConfigurator();
    }

    /**
     * The device argument is not passed on. The sync choices come from the fixed ProdigyMC list,
     * not from the device model.
     */
    protected Configurator getSyncTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCSyncTriggerConfigurator();
    }

    /**
     * Here too the device is unused; the Fast SRC choices are a fixed list set inside the
     * configurator.
     */
    protected Configurator getFastSRCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCFastSRCTriggerConfigurator();
    }
}
