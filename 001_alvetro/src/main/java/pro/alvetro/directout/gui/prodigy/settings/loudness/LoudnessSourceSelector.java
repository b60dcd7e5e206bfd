/*
 * Drop-down that picks the input channel feeding one ProdigyLoudnessMeter. The meter travels
 * through the control parameters under "loudnessMeter" and is read back in linkToProperties. A
 * chosen channel becomes its position in the device's flattened input channel list and is sent to
 * the facade's map call; -1 means no channel. updateStatus reads the facade's mapping property and
 * either shows UNASSIGNED or binds the text to that channel's label.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownInputChannelSelector;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessSourceSelector extends ProdigyDropDownInputChannelSelector {

    protected List<ChannelInFX> channelInList;
    @DefaultListenable
    protected ReadOnlyIntegerProperty mappingProperty;

    public LoudnessSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyLoudnessMeter loudnessMeter) {
        super(virtualDeviceFX, new DefaultControlParameter("loudnessMeter", loudnessMeter));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 150, 44);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Mapping values are treated as positions in this flattened list. The same list must be
        // used both when mapping and when displaying.
        channelInList = virtualDeviceFX.getFlattenChannelInList();

        ProdigyLoudnessMeter loudnessMeter = (ProdigyLoudnessMeter) getParameters().get("loudnessMeter");
        ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
        mappingProperty = mappingFacade.loudnessMeterMappingProperty(loudnessMeter);

        setOnChannelSelected(channelFX -> {
            int index;
            // indexOf also gives -1 for a channel missing from the list, so that case is stored
            // the same way as a cleared selection.
            if (channelFX == null)
                index = -1;
            else
                index = channelInList.indexOf(channelFX);
            mappingFacade.map(loudnessMeter, index);
        });
        wrap(virtualDeviceFX, mappingFacade.getMeterValue(loudnessMeter));
    }

    @Override
    public void updateStatus() {
        // A bound JavaFX property rejects setText, so any earlier label binding is dropped before
        // the text is set or rebound.
        textProperty().unbind();
        int index = mappingProperty.get();
        if (index < 0) {
            setText("UNASSIGNED");
        } else {
            // A non-negative mapping must be a valid position in channelInList.
            ChannelInFX channelInFX = channelInList.get(index);
            textProperty().bind(channelInFX.labelProperty());
        }
    }
}
