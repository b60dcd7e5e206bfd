/*
 * Dropdown for choosing which input channel feeds LTC, stored in the "ltcSource" property as an
 * index into the device's flattened input-channel list, with -1 meaning unassigned. init drops the
 * "GENERATOR" entry from the inherited menu. linkToProperties turns a selection into an index, and
 * updateStatus turns the index back into a label bound to that channel.
 */
package pro.alvetro.directout.gui.prodigy.settings.ltc;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.MenuItem;

import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownInputChannelSelector;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCSourceSelector extends ProdigyDropDownInputChannelSelector {

    private PropertyFX ltcSource;
    private List<ChannelInFX> channelInList;

    public LTCSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        MenuItem remove = null;
        // The loop keeps the last item whose text is "GENERATOR", so if several match, only that
        // one is removed.
        for (MenuItem item : this.getItems()) {
            if (Objects.equals(item.getText(), "GENERATOR")) {
                remove = item;
            }
        }
        this.getItems().remove(remove);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This override only sets the preferred width.
        this.setPrefWidth(200.);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.channelInList = virtualDeviceFX.getFlattenChannelInList();
        this.ltcSource = virtualDeviceFX.getProperty("ltcSource");

        this.setOnChannelSelected(channelFX -> {
            // Clearing the selection stores -1. A channel that indexOf cannot find in the
            // flattened list also gives -1, so it too reads as unassigned.
            if (channelFX == null) {
                ltcSource.setValue(-1);
            } else {
                ltcSource.setValue(channelInList.indexOf(channelFX));
            }
        });

        this.wrap(virtualDeviceFX, ltcSource);
    }

    @Override
    public void updateStatus() {
        // The text property may still be bound to the previously shown channel's label. JavaFX
        // rejects setText on a bound property, so it is unbound before either branch runs.
        this.textProperty().unbind();

        int value = (int) ltcSource.getValue();
        if (value == -1) {
            this.setText("UNASSIGNED");
        } else {
            // A stored index of 2, for example, shows the third channel in the flattened list. The
            // text is bound to its label, so renaming the channel updates the dropdown text
            // without another refresh.
            ChannelInFX  channelInFX = this.channelInList.get(value);
            this.textProperty().bind(channelInFX.labelProperty());
        }
    }
}
