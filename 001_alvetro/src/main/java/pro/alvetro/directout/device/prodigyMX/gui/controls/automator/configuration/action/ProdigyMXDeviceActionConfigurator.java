/*
 * Device-level action configurator that customizes DeviceActionConfigurator through its
 * overridable factory hooks. It narrows the list of selectable targets and returns a
 * device-specific configurator for each action kind. Each hook builds a new instance on every
 * call. Some hooks pass the device on, while the mute-all, output-dark, EARS and reset-slot
 * configurators are built without it, even where the hook receives the device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.DeviceActionConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDeviceActionConfigurator extends DeviceActionConfigurator {

    /**
     * The constructor is protected, so instances come from this package or from subclasses;
     * ProdigyMXBuildActionPanel is one such caller.
     */
    protected ProdigyMXDeviceActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Starts from the superclass's target list and removes LOUDNESS, so it cannot be chosen as a
     * target here. The removal changes the list object the superclass returned rather than a copy.
     */
    @Override
    protected ObservableList<Target> getTargetItems() {
        ObservableList<Target> items = super.getTargetItems();
        items.remove(Target.LOUDNESS);
        return items;
    }

    @Override
    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXInputManagerActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXChannelGainActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXChannelTrimActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelMuteActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXChannelMuteActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getEARSActionConfigurator() {
        return new ProdigyMXEARSActionConfigurator();
    }

    /**
     * The device argument is not used, because ProdigyMXMuteAllConfigurator has a no-argument
     * constructor.
     */
    @Override
    protected Configurator getMuteAllConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXMuteAllConfigurator();
    }

    @Override
    protected Configurator getPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXPluginBypassActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getResetSlotActionConfigurator() {
        return new ProdigyMXResetSlotActionConfigurator();
    }

    @Override
    protected Configurator getFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXFadeInOutActionConfigurator(virtualDeviceFX);
    }

    /**
     * The device argument is not used here either. The output-dark configurator is built with no
     * arguments.
     */
    @Override
    protected Configurator getOutputDarkConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXOutputDarkConfigurator();
    }
}
