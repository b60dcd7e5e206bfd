/*
 * Adds device-specific sources to the loudness meter source selector and keeps its text in sync
 * with the meter's mapping. init appends five source groups after a separator. linkToProperties
 * fetches the meter's mapping property and routing facade and wires selection to the mapping. It
 * must run before updateStatus, which reads both. A mapping below zero is shown as UNASSIGNED;
 * otherwise the text is bound to the mapped source's label.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sources;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLoudnessSourceSelector extends LoudnessSourceSelector {

    private ProdigyMPRoutingFacade prodigyMPRoutingFacade;

    public ProdigyMPLoudnessSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyLoudnessMeter loudnessMeter) {
        super(virtualDeviceFX, loudnessMeter);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPRawFacade prodigyMPRawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        getItems().add(new SeparatorMenuItem());
        addItemEntry(new SimpleStringProperty("In Mng"), prodigyMPRawFacade.getRawSelOutputs());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("MatMix 16x4"), dspFacade.getMatrix16x4Masters());
        addItemEntry(new SimpleStringProperty("MatMix 8x8"), dspFacade.getMatrix8x8Masters());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Reads the meter by the "loudnessMeter" key, which must match the parameter name the
        // parent class stores it under.
        ProdigyLoudnessMeter loudnessMeter = (ProdigyLoudnessMeter) getParameters().get("loudnessMeter");
        ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
        mappingProperty = mappingFacade.loudnessMeterMappingProperty(loudnessMeter);

        prodigyMPRoutingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

        // A cleared selection maps the meter to -1, and a chosen channel maps it to that channel's
        // default ordinal.
        setOnChannelSelected((channelFX -> {
            int i;
            if (channelFX == null) {
                i = -1;
            } else {
                i = prodigyMPRoutingFacade.getDefaultOrdinalFromSource(channelFX);
            }
            mappingFacade.map(loudnessMeter, i);
        }));
    }

    @Override
    public void updateStatus() {
        // Unbinding comes first because JavaFX throws when setText is called on a bound property,
        // and a previous call may have left the text bound.
        textProperty().unbind();

        int index = mappingProperty.get();
        if (index < 0) {
            this.setText("UNASSIGNED");
        } else {
            ChannelFX channelFX = prodigyMPRoutingFacade.getSourceFromOrdinal(index);
            // Binding, rather than copying the text, keeps the selector current if the source
            // channel is renamed.
            textProperty().bind(channelFX.labelProperty());
        }
    }
}
