/*
 * Edits the output sample-rate multiple (the FS factor) through a combo box filled with the Rate
 * descriptions. Choosing an item writes its Rate code to madiOutputFS, and updateStatus selects
 * the description for the stored code. The same madiOutputFS property is also read by
 * MadiOutputClockBtn, MadiOutputFrameTypeCmb and the rack LEDs.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.output;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputRangeCmb extends DefaultComboBox<String> {

    private PropertyFX madiOutputFS;

    public MadiOutputRangeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setItems(FXCollections.observableArrayList(MadiSRCData.Rate.descriptions()));
        this.madiOutputFS = (PropertyFX) virtualDeviceFX.getProperty("madiOutputFS");
        setOnAction(event -> this.madiOutputFS.setValue(MadiSRCData.Rate.getFromDescription(getSelectionModel().getSelectedItem()).getCode()));
        wrap(virtualDeviceFX,madiOutputFS);
    }

    @Override
    public void updateStatus() {
        // Relies on linkToProperties having set madiOutputFS first.
        getSelectionModel().select(MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue()).getDescription());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
