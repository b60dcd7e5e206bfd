/*
 * Gain-mode fader without a meter for an automix group's bias, where the channel number selects
 * the group. When the channel changes, the "disabled" layer's visibility is bound to that group's
 * bias-disabled state. Snapshot wrapping covers the group's bias element for the whole device and
 * waits until the fader has a container. Per-parameter snapshot listeners are turned off.
 */
package pro.alvetro.directout.gui.maven.fader.automix;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixBiasFader extends NoMeterFader<FacadeChannelFX> {

  public MavenAutomixBiasFader() {
    // Builds the fader with no channel; onChannelFXChanged and wrapSnapshotComponents return early
    // while the channel is null.
    super(null);
  }

  public MavenAutomixBiasFader(FacadeChannelFX channelFX) {
    super(channelFX);
  }

  protected void init() {
    super.init();
    setEditingMode(FaderLevelMode.GAIN);
    setVisualizationMode(FaderLevelMode.GAIN);
    setMeterConfiguration(ProdigyAutomixConfigurations.METER_CONFIGURATION_BIAS);
  }

  protected void onChannelFXChanged() {
    super.onChannelFXChanged();
    // Any opacity binding is released before the null check, so it is removed even when no channel
    // is set.
    opacityProperty().unbind();
    FacadeChannelFX channelFX = getChannelFX();
    if (channelFX == null) {
      return;
    }
    // The channel number is used as a zero-based index into the group list, so it must lie within
    // 0 to size minus one.
    int groupOrdinal = channelFX.getNumber();
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
    ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
    AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
    BooleanBinding biasDisabled = groupFacade.biasDisabled();
    DrawableLayer disabled = getLayer("disabled");
    // The layer shows whenever the group's bias is disabled and follows later changes through the
    // binding.
    disabled.visibleProperty().bind(biasDisabled);

  }

  /**
   * Overridden empty, so the parent's per-parameter snapshot listeners are never installed for
   * this fader.
   */
  protected void setSnapshotListeners() {
    // do not set parameter snapshot listeners
  }

  protected void wrapSnapshotComponents() {
    // Unwrapping first means a repeated call does not stack a second wrap on the same target.
    unwrapSnapshotComponents();
    FacadeChannelFX channelFX = getChannelFX();
    if (channelFX == null) {
      return;
    }
    // container has to be set
    InvalidationListener containerListener = new InvalidationListener() {
      @Override
      public void invalidated(Observable observable) {
        GUIComponent container = getContainer();
        if (container != null) {
          DrawableLayer back = getLayer("back");
          // Wrapping happens only when the back layer exists and is fully visible; otherwise the
          // listener still removes itself without wrapping.
          if (back != null && back.isAllVisible()) {
            int groupOrdinal = channelFX.getNumber();
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
            ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
            AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
            // wrapping the group's bias element for the whole device
            SnapshotComponentWrapper.wrap(false, virtualDeviceFX, groupFacade.getBiasComponentDomainElementFX(), container, back.getEventsTarget());
          }
          // only needed once, removing listener
          containerProperty().removeListener(this);
        }
      }
    };
    // With a container already present the listener runs at once; otherwise it waits for the first
    // change of the container property.
    if (getContainer() != null) {
      containerListener.invalidated(null);
    } else {
      containerProperty().addListener(containerListener);
    }
  }

  protected void unwrapSnapshotComponents() {
    DrawableLayer back = getLayer("back");
    if (back != null) {
      // Unwraps by the back layer's event target, the same key used when wrapping.
      SnapshotComponentWrapper.unwrap(back.getEventsTarget());
    }
  }

}
