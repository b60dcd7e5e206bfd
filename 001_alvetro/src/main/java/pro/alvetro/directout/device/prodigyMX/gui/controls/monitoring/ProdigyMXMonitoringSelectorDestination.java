/*
 * Monitor destination entry for monitor idx+1, with idx counted from 0. It turns the left and
 * right channel index properties into channel objects, refreshing them when those properties
 * change. It reports the destination as linked whenever its routing source is not its own monitor
 * source, and shows that source's description as the linked-to text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringSelectorDestination extends MonitoringSelectorDestination {

  private final VirtualDeviceFX virtualDeviceFX;
  private final int idx;
  private PropertyFX monitorLeftChannelProperty;
  private PropertyFX monitorRightChannelProperty;

  /**
   * These fields keep the listener lambdas reachable; the left listener is registered only through
   * a weak wrapper, which would lose it once nothing else referenced it.
   */
  private InvalidationListener updateLeftListener;
  private InvalidationListener updateRightListener;

  public ProdigyMXMonitoringSelectorDestination(VirtualDeviceFX virtualDeviceFX, int idx) {
    // For idx 0 the label is "Monitor1" and the stereo property is "monitor1Stereo".
    super("Monitor" + (idx + 1), virtualDeviceFX.getProperty("monitor" + (idx + 1) + "Stereo"));
    this.virtualDeviceFX = virtualDeviceFX;
    this.idx = idx;
    // initListeners assigns the channel property fields that updateLeft and updateRight read, so
    // it has to come first. The two updates then show the current values, since invalidation
    // listeners fire only on later changes.
    initListeners();
    updateLeft();
    updateRight();
  }

  private void initListeners() {
    int monitorIdx = idx + 1;

    monitorLeftChannelProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "LeftChannel");
    updateLeftListener = (observable) -> updateLeft();
    monitorLeftChannelProperty.valueProperty().addListener(new WeakInvalidationListener(updateLeftListener));

    monitorRightChannelProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "RightChannel");
    updateRightListener = (observable) -> updateRight();
    // This listener is added directly, so the property keeps a strong reference to it.
    monitorRightChannelProperty.valueProperty().addListener(updateRightListener);

    // The monitor's own source is found by offset from MONITOR1's code: idx 1 resolves to the
    // source whose code is MONITOR1's plus one.
    ProdigyData.MonitoringSource mySource = ProdigyData.MonitoringSource.getFromCode(ProdigyData.MonitoringSource.MONITOR1.getCode() + idx);
    PropertyFX monitorRoutingSourceProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "RoutingSource");
    // Recomputed whenever the routing source changes. It updates the linked-to text as it goes,
    // and it is true when the source differs from this monitor's own one; a monitor routed from
    // PHONES1, for example, counts as linked.
    BooleanBinding linkedCondition = Bindings.createBooleanBinding(() -> {
      Integer code = (Integer) monitorRoutingSourceProperty.getValue(Integer.class);
      ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
      String linkedToText = fromCode.getDescription();
      setLinkedToText(linkedToText);
      return !Objects.equals(fromCode, mySource);
    }, monitorRoutingSourceProperty.valueProperty());
    setLinkedCondition(linkedCondition);
  }

  private void updateLeft() {
    int idx = (int) monitorLeftChannelProperty.getValue(Integer.class);
    ChannelFX toSet = getChannelOutFromIdx(idx);
    setChannelOutLeft(toSet);
  }

  private void updateRight() {
    int idx = (int) monitorRightChannelProperty.getValue(Integer.class);
    ChannelFX toSet = getChannelOutFromIdx(idx);
    setChannelOutRight(toSet);
  }

  /**
   * -1 maps to null (unassigned). Any other value is used directly as a position in the facade's
   * output channel list.
   */
  private ChannelFX getChannelOutFromIdx (int idx) {
    if (idx == -1) {
      return null;
    }
    return ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(idx);
  }

}
