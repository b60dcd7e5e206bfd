/*
 * Shows where the solo path of a channel is routed, as the source's live label plus a pick-off
 * point suffix when that source allows several pick-off points. setup fetches the routing facade,
 * which setDestination then uses to get the channel's routing value. A weakly registered listener
 * relabels on every change of that value. Negative destinations show a " - " placeholder.
 */
package pro.alvetro.directout.gui.maven.label.solo;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloTargetLabel extends DefaultLabel {
    private static final String TEXT_PLACEHOLDER = " - ";
    private static final String CHANNEL_PARAM = "channel";

    private MavenRoutingFacade routingFacade;
    private InvalidationSetter destinationListener;

    /**
     * Routing value of the channel; null until setDestination runs, which getDestination reports
     * as -1.
     */
    @DefaultListenable private ValueFX destination;

    public MavenSoloTargetLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT_PLACEHOLDER);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The routing facade must be fetched here before setDestination, which calls it.
        setFont(FontManager.getFont("Arial", 11));

        final var theFacade = MavenFacade.getInstance(virtualDeviceFX);
        routingFacade = theFacade.getRoutingFacade();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Without a channel parameter the destination stays unset until setDestination is called
        // from outside.
        final var channel = (ChannelFX) getParameters().get(CHANNEL_PARAM);
        if (channel != null) setDestination(channel);
    }

    @Override
    public void updateStatus() {
        int value = getDestination();
        setLabel(value);
    }

    public int getDestination() {
        if (destination == null) return -1;
        return (int) destination.getValue(Integer.class);
    }

    public void setDestination(ChannelFX channel) {
        this.destination = routingFacade.getRoutingValue(channel);
        // The listener is kept in a field because only a weak wrapper is registered; without this
        // reference it could be collected and updates would stop.
        destinationListener = new InvalidationSetter(__ -> {
            final Integer dest = (Integer) destination.getValue(Integer.class);
            setLabel(dest);
        });
        destination.valueProperty().addListener(new WeakInvalidationListener(destinationListener));
    }

    private void setLabel(int value) {
        // Non-negative values are source ordinals; the pick-off index, source and multi-pick-off
        // permission are all derived from that ordinal.
        if (value >= 0) {
            final int pointIndex = routingFacade.getPickOffPointFromSourceOrdinal(value);
            final int point;
            final var source = routingFacade.getSourceFromOrdinal(value);
            final boolean permitsMultiplePickOff = routingFacade.permitsMultiplePickOff(source);

            if (permitsMultiplePickOff) {
                MavenDspChannelFX channel = (MavenDspChannelFX) source;
                FaderData.ChannelStyle style = channel.getChannelStyle();
                // pick-off points are numbered in reverse, with a different count for inputs and outputs
                point = switch (style) {
                    // Example: an input with pointIndex 2 gives point 3 and the suffix " - I3";
                    // pointIndex 0 gives 5, which is outside 1 to 4, so no suffix is added.
                    case INPUT_STYLE -> (5 - pointIndex);
                    case OUTPUT_STYLE -> (4 - pointIndex);
                    default -> throw new IncompatibleClassChangeError();
                };
                // Only the source label stays live in this binding; the suffix is fixed when the
                // binding is made.
                StringExpression concat = Bindings.concat(source.labelProperty(), (point > 0 && point < 5) ? " - I"+point : "");
                textProperty().bind(concat);
            } else {
                textProperty().bind(source.labelProperty());
            }
        } else {
            // The text must be unbound first, because setting a bound text property throws.
            textProperty().unbind();
            setText(TEXT_PLACEHOLDER);
        }
    }
}
