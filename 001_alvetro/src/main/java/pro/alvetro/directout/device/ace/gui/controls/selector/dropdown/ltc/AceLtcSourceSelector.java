/*
 * Shows and edits the device's "ltcSource" property as a dropdown of input channels. The property
 * holds the chosen channel's position in the facade's input channel list, or -1 when none is
 * chosen. linkToProperties fills the list and property fields that updateStatus reads, so it must
 * run before any status update.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.ltc;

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
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channelInList = theFacade.getInputChannels();

        ltcSourceProperty = virtualDeviceFX.getProperty("ltcSource");

        setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                ltcSourceProperty.setValue(-1);
            } else {
                // indexOf gives the list position: picking the third channel stores 2. A channel
                // missing from the list also yields -1, which then displays as UNASSIGNED.
                ltcSourceProperty.setValue(channelInList.indexOf(channelFX));
            }
        });

        wrap(virtualDeviceFX, ltcSourceProperty);
    }

    @Override
    public void updateStatus() {
        // The old label binding has to be removed first, because calling setText on a bound JavaFX
        // property throws.
        textProperty().unbind();
        int value = ltcSourceProperty.getValue(Integer.class);
        if (value == -1) {
            setText("UNASSIGNED");
        } else {
            AceInputChannelFX channel = channelInList.get(value);
            textProperty().bind(channel.labelProperty());
        }
    }
}
