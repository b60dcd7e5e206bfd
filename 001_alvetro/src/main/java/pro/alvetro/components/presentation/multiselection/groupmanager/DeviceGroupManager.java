package pro.alvetro.components.presentation.multiselection.groupmanager;

import java.util.ArrayList;

import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.multiselection.node.MultiselectionIndicator;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This class serves to abstract the notion of multiselection, storing actual
 * selection contents and logic, decoupling those from the view part. It is bound to a
 * specific virtual device.
 */
public final class DeviceGroupManager extends MultiselectionGroupManager {


  /**
   * acceptChannel compares by identity, so only channels that hold this exact instance belong to
   * the group.
   */
  private final VirtualDeviceFX virtualDeviceFX;

  /**
   * DeviceGroupManager constructor.
   *
   * @param virtualDeviceFX the virtualDeviceFX to which DeviceGroupManager instance is bound.
   * @param type the multiselection type among
   *   {@link MultiselectionType#INPUT} or
   *   {@link MultiselectionType#OUTPUT}.
   */
  public DeviceGroupManager(VirtualDeviceFX virtualDeviceFX,
      MultiselectionType type) {

    this.virtualDeviceFX = virtualDeviceFX;

    // Either lookup can return null for a device that has no entry; both results are null-checked
    // before use.
    DeviceHome deviceHome =
        AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

    Rack<?> rack = AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);

    MultiselectionIndicator multiselectionIndicator = null;
    ArrayList<DrawableText> textIndicators;

    switch (type) {

      case INPUT:
        // Without a rack the list is empty, so the listener below changes no text colors.
        textIndicators =
            rack != null ? rack.getInputTextIndicators() : new ArrayList<>();
        if (deviceHome != null)  {
          multiselectionIndicator = deviceHome.getInputMultiselectionIndicator();
        }
        break;

      case OUTPUT:
      // Any type other than INPUT falls through to the output indicators.
      default:
        textIndicators =
            rack != null ? rack.getOutputTextIndicators() : new ArrayList<>();
        if (deviceHome != null)  {
          multiselectionIndicator = deviceHome.getOutputMultiselectionIndicator();
        }
        break;
    }

    if (multiselectionIndicator != null) {

      // Bound rather than set, so the indicator shows exactly while at least one channel is
      // selected.
      multiselectionIndicator.visibleProperty().bind(selectedCountProperty().greaterThan(0));
    }

    selectedCountProperty().addListener(observable -> {

      int selectedCount = getSelectedCount();

      boolean select = selectedCount > 0;

      for (DrawableText textIndicator : textIndicators) {

        if (select) {

          Color colorFromType = Multiselection.getColorFromType(type);

          // A bound JavaFX property cannot be set, so the binding to the original fill is dropped
          // first.
          textIndicator.fillProperty().unbind();
          textIndicator.setFill(colorFromType);
        }
        else {

          // Rebinding restores the original fill and keeps following later changes to it.
          textIndicator.fillProperty().bind(textIndicator.originalFillProperty());
        }
      }

      if (rack != null) {
        // Changed text fills need a repaint of the rack foreground to appear.
        rack.requestForegroundRefresh();
      }
    });
  }


  /**
   * Identity, not equals: a different VirtualDeviceFX with equal contents is rejected.
   */
  @Override
  public boolean acceptChannel(ChannelFX channelFX) {

    /*
    Check a channel belongs to a specific referenced virtualDeviceFX.
     */

    return  (channelFX.getVirtualDeviceFX() == virtualDeviceFX);
  }



}
