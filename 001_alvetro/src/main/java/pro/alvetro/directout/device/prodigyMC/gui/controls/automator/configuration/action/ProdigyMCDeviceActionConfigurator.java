/*
 * Configures device actions for the MC device. It trims the parent's list of action targets and
 * gives the parent an MC-specific sub-configurator for each target that remains. The parent calls
 * these factory methods to build the editor for whichever target is picked.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.DeviceActionConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCDeviceActionConfigurator extends DeviceActionConfigurator {

    public ProdigyMCDeviceActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The list comes from the parent, and the plugin bypass entry is removed before it is
     * returned, so the MC never offers that target.
     */
    @Override
    protected ObservableList<DeviceActionConfigurator.Target> getTargetItems() {
        ObservableList<DeviceActionConfigurator.Target> items = super.getTargetItems();
        items.remove(DeviceActionConfigurator.Target.PLUGIN_BYPASS);
        return items;
    }

    @Override
    protected Configurator getChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelGainActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelTrimActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelMuteActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCChannelMuteActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCInputManagerActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getEARSActionConfigurator()  {
        return new ProdigyMCEARSActionConfigurator();
    }

    /**
     * The device argument is not passed on; the mute-all configurator takes its choices from a
     * fixed list.
     */
    @Override
    protected Configurator getMuteAllConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCMuteAllConfigurator();
    }

    /**
     * Returns null because the plugin bypass target has already been removed from getTargetItems.
     */
    @Override
    protected Configurator getPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return null;
    }

    @Override
    protected Configurator getResetSlotActionConfigurator() {
        return new ProdigyMCResetSlotActionConfigurator();
    }

    @Override
    protected Configurator getFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCFadeInOutActionConfigurator(virtualDeviceFX);
    }

    /**
     * The device argument is not passed on; the output-dark configurator uses fixed lists of sync
     * sources.
     */
    @Override
    protected Configurator getOutputDarkConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCOutputDarkConfigurator();
    }
}
