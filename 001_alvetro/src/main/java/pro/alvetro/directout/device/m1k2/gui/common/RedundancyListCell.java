/*
 * A list cell for the redundancy combo box: it shows "OFF" for the channel whose ordinal equals
 * the cell's port and the live name for any other channel.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ListCell;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;

public class RedundancyListCell extends ListCell<ChannelTypeInFX> {

    private final int port;

    RedundancyListCell(int port) {
        this.port = port;
    }

    @Override
    protected void updateItem(ChannelTypeInFX item, boolean empty) {
        super.updateItem(item, empty);
        // Unbinding first lets setText(null) work on an empty cell, since setting a bound property
        // throws, and it drops the link to the previous item's name when the cell is reused.
        this.textProperty().unbind();
        if(item != null && !empty)
            if(item.getOrdinal() == port)
                this.textProperty().bind(new SimpleStringProperty("OFF"));
            else
                this.textProperty().bind(item.nameProperty());
        else
            this.setText(null);
    }
}
