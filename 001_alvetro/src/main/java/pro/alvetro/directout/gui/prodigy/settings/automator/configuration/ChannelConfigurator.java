/*
 * Base for automator configurators that act on a device channel: after the parent constructor, it
 * gets the channel utility for the device's type from the plug-in manager and puts a
 * subclass-built selector into the grid. Subclasses also turn a chosen channel into a command
 * string, and can ask whether a channel is a generator or phones channel.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.api.ProdigyChannelsUtility;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelConfigurator extends Configurator {

  public static final String OBJ_CHANNEL_LABEL = "channelLabel";
  public static final String OBJ_CHANNEL_ORDINALS = "channelOrdinals";

  protected AutomatorChannelDropDownSelector selector;
  protected ProdigyChannelsUtility channelsUtility;

  public ChannelConfigurator(VirtualDeviceFX virtualDeviceFX, String fileName) {
    super(fileName);
    // Runs after super(fileName), so grid must be ready by then; buildSelector is thus called
    // during construction, before any subclass field initialisers run.
    initWithDevice(virtualDeviceFX);
  }

  protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
    String deviceType = virtualDeviceFX.getDeviceType();
    IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
    DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);
    // Requires the extension for this device type to exist and to hand back a
    // ProdigyChannelsUtility.
    channelsUtility = (ProdigyChannelsUtility) deviceGUIExtension.getChannelsUtility();
    selector = buildSelector(virtualDeviceFX);
    GridPaneUtilities.replaceNode(grid,selector,1,0);
  }

  @Override
  protected void initialize() {

  }

  protected abstract AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX);

  protected abstract String computeCommand(ChannelFX channel);

  protected boolean isGenerator(ChannelFX channelFX) {
    return channelsUtility.isGenerators(channelFX);
  }

  protected boolean isPhones(ChannelFX channelFX) {
    return channelsUtility.isPhones(channelFX);
  }

}
