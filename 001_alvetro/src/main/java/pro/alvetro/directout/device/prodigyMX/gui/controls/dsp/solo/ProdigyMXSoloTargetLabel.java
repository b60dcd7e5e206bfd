/*
 * Shows which source is routed to a given channel. It fetches that channel's routing value and
 * watches it. The text is bound to the source's label, with an input suffix for sources that
 * permit several pickoff points, or shows a placeholder when nothing is routed. setup must run
 * before setDestination because the routing facade is fetched there. The channel comes from the
 * channel parameter in linkToProperties or from a direct setDestination call.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSoloTargetLabel extends DefaultLabel {

  private static final String TEXT_PLACEHOLDER = " - ";
  private static final String CHANNEL_PARAM = "channel";

  private ProdigyMXRoutingFacade routingFacade;
  /**
   * This field is the only strong reference to the listener, because the value property holds it
   * weakly. Without the field the listener could be collected and updates would stop.
   */
  private InvalidationSetter destinationListener;
  @DefaultListenable
  private ValueFX destination;

  public ProdigyMXSoloTargetLabel(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, TEXT_PLACEHOLDER);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
    setFont(FontManager.getFont("Arial", 11));
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // reading channel param
    ChannelFX channel = (ChannelFX) getParameters().get(CHANNEL_PARAM);
    if (channel != null) {
      setDestination(channel);
    }
  }

  @Override
  public void updateStatus() {
    int value = getDestination();
    setLabel(value);
  }

  /**
   * A result of -1 means no destination is linked, and setLabel then shows the placeholder.
   */
  public int getDestination() {
    if (destination == null) {
      return -1;
    }
    return destination.getValue(Integer.class);
  }

  public void setDestination(ChannelFX channel) {
    // Each call drops the previous listener reference, so the old weak listener can be collected.
    // No text is set here; it changes on the next value change or updateStatus.
    destination = routingFacade.getRoutingValue(channel);
    destinationListener = new InvalidationSetter(observable -> {
      Integer dest = destination.getValue(Integer.class);
      setLabel(dest);
    });
    destination.valueProperty().addListener(new WeakInvalidationListener(destinationListener));
  }

  private void setLabel(int channel) {
    // Non-negative values are source ordinals. Any negative value, including the -1 default,
    // unbinds the text and shows the placeholder.
    if (channel >= 0) {
      int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(channel);
      ChannelFX sourceFromOrdinal = routingFacade.getSourceFromOrdinal(channel);

      boolean multiplePickOff = routingFacade.permitsMultiplePickOff(sourceFromOrdinal);
      if (multiplePickOff) {
        int tmp = 0;
        // The cast assumes that sources permitting multiple pickoff points are DSP channels; any
        // other type throws ClassCastException.
        ProdigyMXDspChannelFX channelWithPluginsFX = (ProdigyMXDspChannelFX) sourceFromOrdinal;
        FaderData.ChannelStyle fromCode = channelWithPluginsFX.getChannelStyle();

        // This turns the pickoff point into a suffix index: inputs count down from 5 and outputs
        // from 4. For example, an input at pickoff point 2 gives 3. Other styles keep 0.
        switch (fromCode) {
          case INPUT_STYLE:
            tmp = 5 - pickOffPoint;
            break;
          case OUTPUT_STYLE:
            tmp = 4 - pickOffPoint;
            break;
          default:
            break;
        }
        // Only results from 1 to 4 add a suffix, e.g. " - I3". The binding also follows later
        // renames of the source label.
        StringExpression concat = Bindings.concat(sourceFromOrdinal.labelProperty(), tmp > 0 && tmp < 5 ? " - I" + tmp : "");
        textProperty().bind(concat);
      } else {
        textProperty().bind(sourceFromOrdinal.labelProperty());
      }
    } else {
      // Unbinding comes first because setting text on a bound property throws.
      textProperty().unbind();
      setText(TEXT_PLACEHOLDER);
    }
  }
}
