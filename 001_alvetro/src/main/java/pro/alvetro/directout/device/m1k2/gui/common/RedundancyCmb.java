/*
 * Lets the user choose, for one input port, which input channel is written to that port's
 * redundancy property, and shows the value the device reports. setup fills the list from the
 * device's input channels with the port's own channel moved to the front. linkToProperties
 * connects the control to the port's property and writes the chosen channel's ordinal into it.
 * updateStatus selects the channel found at the property value's index. setup and linkToProperties
 * must both run before updateStatus, because it reads the stored device and the property.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class RedundancyCmb extends DefaultComboBox<ChannelTypeInFX> {
    @DefaultListenable
    private PropertyFX property;
    private VirtualDeviceFX virtualDeviceFX;

    public RedundancyCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // port is a zero-based index into the device's input channel list, read from the control
        // parameters.
        var port = (Integer)getParameters().get("port");

        this.virtualDeviceFX = virtualDeviceFX;
        var channels = this.virtualDeviceFX.getChannelTypeInList();
        var items = new ArrayList<>(channels);
        // The port's own channel goes first; the cells show it as "OFF"
        var myMain = channels.get(port);
        // remove drops the first equal element, so with channels A, B, C and port 1 the items
        // become B, A, C.
        items.remove(myMain);
        items.add(0, myMain);
        this.setButtonCell(new RedundancyListCell(port));
        this.setCellFactory(listView -> new RedundancyListCell(port));
        this.getItems().setAll(items);
        this.setPrefSize(100,25);
        this.setMinSize(100, 25);
        this.setMaxSize(100, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        var port = (Integer)getParameters().get("port");

        // The property name is one-based, so port 0 links to inputRedundancyPort1.
        property = virtualDeviceFX.getProperty(String.format("inputRedundancyPort%d", port + 1));

        this.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null)
                return;

            ThreadHelper.moveToFXThread(() -> {
                // The runnable reads the selection at the time it runs rather than using newValue,
                // and it stores the channel's ordinal, not its list position.
                ChannelTypeInFX toAssign = (ChannelTypeInFX) getSelectionModel().getSelectedItem();
                property.setValue(toAssign.getOrdinal());
            });
        });
        wrap(virtualDeviceFX, property);
    }

    @Override
    public void updateStatus() {
        var value =(Integer)property.getValue();
        var channels = virtualDeviceFX.getChannelTypeInList();
        // The stored value is used as an index into the device's channel list, not into the
        // reordered items, so it must lie within that list.
        this.getSelectionModel().select(channels.get(value));
    }
}
