/*
 * A channel selector that lists a virtual device's output channel types as submenus, after a
 * separator and an UNASSIGNED entry that reports null to onChannelSelected. init runs after the
 * superclass constructor and rebuilds the item list from the device; unlike the input selector,
 * every channel of each type is listed.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import java.util.List;

import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DropDownOutputChannelSelector extends DropDownChannelSelector {

    public DropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);
    }

    public DropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(text);
        init(virtualDeviceFX);
    }

    public DropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(text, graphic);
        init(virtualDeviceFX);
    }

    public DropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
        init(virtualDeviceFX);
    }

    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // Any items handed to the varargs constructor are removed here, so the menu holds only
        // what init builds.
        getItems().clear();
        MenuItem unassigned = new MenuItem("UNASSIGNED");
        unassigned.setOnAction(event -> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });
        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());

        List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();

        for (int i = 0, channelTypeOutListSize = channelTypeOutList.size(); i < channelTypeOutListSize; i++) {
            ChannelTypeOutFX channelTypeOutFX = channelTypeOutList.get(i);
            // A null title, which is the default below, falls back to the output type's name
            // property; that property stays bound, so renaming the type renames the submenu.
            ObservableStringValue titleObservable = getTitleObservable(virtualDeviceFX, i);
            if (titleObservable == null) {
                titleObservable = channelTypeOutFX.nameProperty();
            }
            ObservableList<ChannelOutFX> channels = channelTypeOutFX.getCompleteChannelOutList();
            addItemEntry(titleObservable, channels);
        }
    }

    /**
     * Hook for subclasses to give the group at index its own title; it is called from the
     * constructor chain.
     */
    protected ObservableStringValue getTitleObservable(VirtualDeviceFX virtualDeviceFX, int index) {
        return null;
    }
}
