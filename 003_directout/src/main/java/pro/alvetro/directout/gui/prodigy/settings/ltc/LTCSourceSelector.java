/*
 * Drop-down that picks the LTC input channel and stores the chosen channel's position in the
 * device's flattened input channel list as ltcSource, with -1 meaning unassigned. The inherited
 * init builds the menu items, and this class then drops the GENERATOR entry. updateStatus reverses
 * the mapping and shows the stored channel's live label.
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
        // If several items share the text, only the last match is removed.
        MenuItem menuItem = null;
        for (MenuItem item : getItems()){
            if (Objects.equals(item.getText(), "GENERATOR")){
                menuItem = item;
            }
        }
        getItems().remove(menuItem);

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setPrefWidth(200);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        ltcSource = virtualDeviceFX.getProperty("ltcSource");
        setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                ltcSource.setValue(-1);
            } else {
                // indexOf gives -1 for a channel missing from the list, which updateStatus then
                // shows as UNASSIGNED.
                ltcSource.setValue(channelInList.indexOf(channelFX));
            }
        });
        this.wrap(virtualDeviceFX, ltcSource);
    }

    @Override
    public void updateStatus() {
        // The text may still be bound to an earlier channel's label, and setText on a bound
        // property throws, so it is unbound first.
        textProperty().unbind();
        int value = (int) ltcSource.getValue();
        if (value == -1){
            setText("UNASSIGNED");
        } else {
            // Any stored value other than -1 must be a valid index into the flattened list.
            final ChannelInFX channelInFX = channelInList.get(value);
            // Binding keeps the text up to date when the channel is renamed, until the next update
            // unbinds it.
            textProperty().bind(channelInFX.labelProperty());
        }
    }
}
