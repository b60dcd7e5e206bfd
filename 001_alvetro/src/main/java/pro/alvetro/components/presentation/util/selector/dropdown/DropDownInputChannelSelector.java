/*
 * A channel selector that lists a virtual device's input channel types as submenus, preceded by an
 * UNASSIGNED entry and a separator. Each constructor runs the superclass setup and then init,
 * which rebuilds the whole item list from the device. Choosing UNASSIGNED reports null to
 * onChannelSelected, so null stands for no channel.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import java.util.List;
import java.util.Objects;

import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DropDownInputChannelSelector extends DropDownChannelSelector {

    public DropDownInputChannelSelector(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);
    }

    public DropDownInputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(text);
        init(virtualDeviceFX);
    }

    public DropDownInputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(text, graphic);
        init(virtualDeviceFX);
    }

    public DropDownInputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
        init(virtualDeviceFX);
    }

    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // Clearing first drops any items passed to the varargs constructor, leaving only what init
        // builds.
        getItems().clear();
        MenuItem unassigned = new MenuItem("UNASSIGNED");
        unassigned.setOnAction(event -> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });
        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());

        final List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        for (int i = 0, channelTypeInListSize = channelTypeInList.size(); i < channelTypeInListSize; i++) {
            final ChannelTypeInFX channelTypeInFX = channelTypeInList.get(i);
            // getTitleObservable returns null here, so the type's own name is used; a subclass can
            // override it to give the group at index i a different title.
            ObservableStringValue titleObservable = getTitleObservable(virtualDeviceFX, i);
            if (titleObservable == null) {
                titleObservable = channelTypeInFX.nameProperty();
            }
            ObservableList<ChannelInFX> channels = channelTypeInFX.getCompleteChannelInList();

            // only the first 8 generator channels are offered
            if (Objects.equals(titleObservable.get(), "GENERATOR")) {
                List<ChannelInFX> generators = channels.subList(0, 8);
                channels = FXCollections.observableList(generators);
            }

            addItemEntry(titleObservable, channels);
        }

    }

    protected ObservableStringValue getTitleObservable(VirtualDeviceFX virtualDeviceFX, int index) {
        return null;
    }

}
