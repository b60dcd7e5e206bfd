/*
 * Edits the output frame type through a combo box and dims the box when the output FS setting is
 * not 2 FS. The action handler maps the selected FrameType description to its code and writes it
 * to madiOutputFrameType. updateStatus reverses that mapping and also reads madiOutputFS, so each
 * update looks at both properties; linkToProperties must bind both fields first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.output;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputFrameTypeCmb extends DefaultComboBox<String> {

    private PropertyFX madiOutputFrameType;
    private PropertyFX madiOutputFS;

    public MadiOutputFrameTypeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setItems(FXCollections.observableArrayList(MadiSRCData.FrameType.descriptions()));
        this.madiOutputFrameType = virtualDeviceFX.getProperty("madiOutputFrameType");
        this.madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setOnAction(event -> this.madiOutputFrameType.setValue(MadiSRCData.FrameType.getFromDescription(getSelectionModel().getSelectedItem()).getCode()));
        wrap(virtualDeviceFX,madiOutputFrameType);
    }

    @Override
    public void updateStatus() {
        getSelectionModel().select(MadiSRCData.FrameType.getFromCode((Integer) madiOutputFrameType.getValue()).getDescription());
        // Dimmed unless the output runs at 2 FS
        setOpacity(madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_2.getCode()) ? 1 : 0.5);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
