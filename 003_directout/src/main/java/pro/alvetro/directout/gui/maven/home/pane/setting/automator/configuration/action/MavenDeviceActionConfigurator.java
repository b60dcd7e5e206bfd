/*
 * Gathers the device-specific editors for each automator action. The base DeviceActionConfigurator
 * calls these factory methods to get the sub-configurator for a chosen target. Each override
 * returns the Maven variant and passes the device on where that variant takes it. The target list
 * is the base list with LOUDNESS removed, so that action cannot be picked here.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.DeviceActionConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDeviceActionConfigurator extends DeviceActionConfigurator {

    /**
     * Protected constructor; MavenBuildActionPanel, in the same package, creates it through
     * getSelfJsonConfigurator.
     */
    protected MavenDeviceActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ObservableList<DeviceActionConfigurator.Target> getTargetItems() {
        // Takes the base list and removes LOUDNESS from it in place; remove does nothing if the
        // entry is absent.
        ObservableList<DeviceActionConfigurator.Target> items = super.getTargetItems();

        items.remove(DeviceActionConfigurator.Target.LOUDNESS);

        return items;
    }

    @Override
    protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelGainActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelTrimActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getChannelMuteActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenChannelMuteActionConfigurator(virtualDeviceFX);
    }

    /**
     * EARS port choices come from a fixed enum, so this configurator is built without the device.
     */
    @Override
    protected Configurator getEARSActionConfigurator() {
        return new MavenEARSActionConfigurator();
    }

    @Override
    protected Configurator getMuteAllConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenMuteAllConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenPluginBypassActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getResetSlotActionConfigurator() {
        return new MavenResetSlotActionConfigurator();
    }

    @Override
    protected Configurator getFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenFadeInOutActionConfigurator(virtualDeviceFX);
    }

    @Override
    protected Configurator getOutputDarkConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenOutputDarkConfigurator(virtualDeviceFX);
    }

    /**
     * The device argument is not passed on; MavenFrontPanelConfigurator builds a fixed command
     * that needs no device data.
     */
    @Override
    protected Configurator getFrontPanelConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenFrontPanelConfigurator();
    }
}
