/*
 * Input-side patch panel that changes the routing source of one given channel. When a channel is
 * picked in the inherited faders view, that source's default ordinal is written into the target
 * channel's routing value and the window closes. The unassign button writes -1 instead. The switch
 * button stores the context-menu patch mode in preferences and opens that menu at the panel's
 * screen position.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.ace.util.AceSourceHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A kind of patch panel for one channel only.
 */
public class AceChannelFXPatchPanel extends AceGenericPatchPanel 
{
  private final ChannelFX channelFX;

  public AceChannelFXPatchPanel(
          VirtualDeviceFX virtualDeviceFX, 
          ChannelFX channelFX, 
          double screenX, 
          double screenY) 
  {
    super(virtualDeviceFX, Type.IN, screenX, screenY);
    this.channelFX = channelFX;
    // The header is set once from the source at construction and is not bound, so it does not
    // follow later routing changes.
    this.headerLabel.setText("Current Source: " + AceSourceHelper.computeSourceLabel(channelFX));
  }

  @Override
  protected void onSelectedChannelChanged(VirtualDeviceFX virtualDeviceFX) 
  {
    final ChannelFX channel = selectedChannel.get();
    // Runs on every selectedChannel invalidation. A null selection or null target writes nothing
    // and leaves the window open.
    if (channel == null || channelFX == null) {
      return;
    }
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
    final ValueFX destination = routingFacade.getRoutingValue(channelFX);
    // The routing value stores the ordinal the routing facade maps the source to, not the channel
    // object.
    int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channel);
    destination.setValue(defaultOrdinalFromSource);
    this.close();
  }

  @Override
  protected void unassignAction(VirtualDeviceFX virtualDeviceFX) 
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
    final ValueFX destination = routingFacade.getRoutingValue(channelFX);
    // UNASSIGNED is -1
    destination.setValue(-1);
    this.close();
  }

  @Override
  protected void switchAction(double screenX, double screenY) 
  {
    final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    // The context mode is saved before the menu opens at the same screen point, and then this
    // panel's window closes.
    preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
    AceSourcePatchGUIHelper.showChannelFXPatchContextMenu(channelFX, screenX, screenY);
    this.close();
  }
}
