/*
 * Drop-down that chooses which input channel feeds the LTC source. The choice is stored in the
 * device property "ltcSource" as an index into the facade's input channel list, or -1 for none.
 * linkToProperties must run before updateStatus, because it sets the list and the property that
 * updateStatus reads.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.ltc;

import java.util.List;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLtcSourceSelector extends AceDropDownInChannelFXSelector {

    private List<AceInputChannelFX> channelInList;
    private PropertyFX ltcSourceProperty;

    public AceLtcSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefWidth(this, 200.0);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channelInList = theFacade.getInputChannels();

        ltcSourceProperty = virtualDeviceFX.getProperty("ltcSource");

        setOnChannelSelected(channelFX -> {

            // Clearing the selection stores -1. If a channel is missing from the list, indexOf
            // also gives -1, so it is stored as unassigned.
            if(channelFX == null){
                ltcSourceProperty.setValue(-1);
            } else {
                ltcSourceProperty.setValue(channelInList.indexOf(channelFX));
            }

        });

        wrap(virtualDeviceFX, ltcSourceProperty);
    }


    @Override
    public void updateStatus() {

        // Unbinding comes first because a bound JavaFX text property rejects setText.
        textProperty().unbind();

        final int value = (int) ltcSourceProperty.getValue(Integer.class);

        if(value == -1){
            setText("UNASSIGNED");
        } else {
            final AceInputChannelFX channel = channelInList.get(value);
            // Binding to the channel's label keeps the shown text current when that channel is
            // renamed.
            textProperty().bind(channel.labelProperty());
        }
    }
}
