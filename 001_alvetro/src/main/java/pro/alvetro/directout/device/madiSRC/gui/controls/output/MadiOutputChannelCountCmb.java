/*
 * Edits the output channel count through a combo box whose items are the ChannelCount
 * descriptions. The action handler turns the selected description into its code and writes it to
 * the madiOutputChannelCount property. updateStatus goes the other way, from code to description,
 * to select the matching item. The field it reads is set only in linkToProperties, so that must
 * run before updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.output;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputChannelCountCmb extends DefaultComboBox<String> {

    private PropertyFX madiOutputChannelCount;

    public MadiOutputChannelCountCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setItems(FXCollections.observableArrayList(MadiSRCData.ChannelCount.descriptions()));
        this.madiOutputChannelCount = (PropertyFX) virtualDeviceFX.getProperty("madiOutputChannelCount");
        // Round trip from item text to ChannelCount constant to its integer code, the same mapping
        // that updateStatus reverses.
        setOnAction(event -> this.madiOutputChannelCount.setValue(MadiSRCData.ChannelCount.getFromDescription(getSelectionModel().getSelectedItem()).getCode()));
        wrap(virtualDeviceFX,madiOutputChannelCount);
    }

    @Override
    public void updateStatus() {
        getSelectionModel().select(MadiSRCData.ChannelCount.getFromCode((Integer) madiOutputChannelCount.getValue()).getDescription());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
