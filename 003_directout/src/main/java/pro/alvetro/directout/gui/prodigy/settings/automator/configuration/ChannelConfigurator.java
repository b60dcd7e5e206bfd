/*
 * An abstract configurator for commands that target a channel. The constructor looks up the
 * channel utility registered for the device's type through the plug-in manager. It then asks the
 * subclass for a channel selector and places that selector in the grid. Subclasses turn a chosen
 * channel into a command string and can test whether it is a generator or phones channel through
 * the utility.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelConfigurator extends Configurator {

    public static final String OBJ_CHANNEL_LABEL = "channelLabel";
    public static final String OBJ_CHANNEL_ORDINALS = "channelOrdinals";
    public static final String OBJ_PLUGIN_IDX = "pluginIdx";
    protected AutomatorChannelDropDownSelector selector;
    protected ASMChannelsUtility channelsUtility;

    /**
     * initWithDevice runs inside this constructor, before the subclass's own field initializers.
     * That means buildSelector must not rely on subclass fields, and grid must already be set once
     * the superclass constructor returns.
     */
    public ChannelConfigurator(VirtualDeviceFX virtualDeviceFX, String fileName) {
        super(fileName);
        this.initWithDevice(virtualDeviceFX);
    }

    protected void initWithDevice(VirtualDeviceFX fx) {
        String deviceType = fx.getDeviceType();
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);
        // The extension for this device type must return an ASMChannelsUtility; any other type
        // makes the cast throw ClassCastException.
        channelsUtility = (ASMChannelsUtility) deviceGUIExtension.getChannelsUtility();

        this.selector = this.buildSelector(fx);
        GridPaneUtilities.replaceNode(this.grid, this.selector, 1, 0);
    }

    @Override
    protected void initialize() {

    }

    protected abstract AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX fx);

    protected abstract String computeCommand(ChannelFX channel);

    protected boolean isGenerator(ChannelFX channel) {
        return channelsUtility.isGenerators(channel);
    }

    protected boolean isPhones(ChannelFX channel) {
        return channelsUtility.isPhones(channel);
    }

}
