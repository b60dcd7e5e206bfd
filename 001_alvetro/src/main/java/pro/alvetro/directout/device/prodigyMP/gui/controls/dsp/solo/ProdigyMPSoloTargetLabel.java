/*
 * Shows which source feeds a solo routing destination. The label watches the routing facade's
 * destination value for a channel and turns the source ordinal into text bound to that source's
 * label. Sources that allow several pick-off points get a pick-off suffix. setup must run before
 * setDestination because the routing facade is fetched there, and a negative ordinal or an unset
 * destination shows the placeholder.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSoloTargetLabel extends DefaultLabel {

    private static final String TEXT_PLACEHOLDER = " - ";
    private static final String CHANNEL_PARAM = "channel";


    private ProdigyMPRoutingFacade routingFacade;

    /**
     * Strong reference that keeps the weakly registered listener alive as long as this label
     * lives; a later setDestination replaces it, so the old listener can be collected.
     */
    private InvalidationSetter destinationListener;
    @DefaultListenable
    private ValueFX destination;

    public ProdigyMPSoloTargetLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT_PLACEHOLDER);
    }

    public ProdigyMPSoloTargetLabel(VirtualDeviceFX virtualDeviceFX, ChannelFX channel) {
        super(virtualDeviceFX, TEXT_PLACEHOLDER, new DefaultControlParameter(CHANNEL_PARAM, channel));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

        setFont(FontManager.getFont("Arial", 11));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // With no channel parameter nothing is watched until setDestination is called from
        // outside.
        ChannelFX channel = (ChannelFX) getParameters().get(CHANNEL_PARAM);
        if (channel != null) {
            setDestination(channel);
        }
    }

    public void updateStatus() {
        int value = getDestination();

        setLabel(value);
    }

    public int getDestination() {
        // -1 marks the unset case, which setLabel renders as the placeholder.
        if (destination == null) {
            return -1;
        }

        return (int) destination.getValue(Integer.class);
    }


    public void setDestination(ChannelFX channel) {
        destination = routingFacade.getDestination(channel);

        // Every change of the destination value re-renders the text from the new source ordinal.
        destinationListener = new InvalidationSetter(observable -> {
            Integer dest = (Integer) destination.getValue(Integer.class);
            setLabel(dest);
        });

        destination.valueProperty().addListener(new WeakInvalidationListener(destinationListener));
    }

    private void setLabel(int channel) {
        if (channel >= 0) {
            int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(channel);

            ChannelFX sourceFromOrdinal = routingFacade.getSourceFromOrdinal(channel);

            boolean multiplePickOff = routingFacade.permitsMultiplePickOff(sourceFromOrdinal);

            if (multiplePickOff) {
                // Pick-off index shown as suffix; the offset depends on the channel style
                int tmp = 0;
                // Assumes a source that permits several pick-off points is a DSP channel carrying
                // a channel style; another type would fail this cast.
                ProdigyMPDspChannelFX channelWithPluginsFX = (ProdigyMPDspChannelFX) sourceFromOrdinal;

                FaderData.ChannelStyle fromCode = channelWithPluginsFX.getChannelStyle();
                // Example: an input-style source at pick-off point 2 gives 5 - 2 = 3 and the
                // suffix " - I3"; an output-style source at point 4 gives 0, and any other style
                // keeps 0, so neither gets a suffix.
                switch (fromCode) {
                    case INPUT_STYLE:  tmp = 5 - pickOffPoint; break;
                    case OUTPUT_STYLE: tmp = 4 - pickOffPoint; break;
                }

                // Only values 1 to 4 add a suffix; the source label part stays live, while the
                // suffix is fixed when this binding is built.
                StringExpression concat = Bindings.concat(
                        sourceFromOrdinal.labelProperty(),
                        (tmp > 0 && tmp < 5 ? " - " + "I" + tmp : "")
                );

                textProperty().bind(concat);
            } else {
                textProperty().bind(sourceFromOrdinal.labelProperty());
            }
        } else {
            // A bound text property cannot be set directly, so the binding is released before the
            // placeholder is written.
            textProperty().unbind();
            setText(TEXT_PLACEHOLDER);
        }
    }

}
