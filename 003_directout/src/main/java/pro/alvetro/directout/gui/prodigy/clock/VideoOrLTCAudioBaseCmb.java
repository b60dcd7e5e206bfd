/*
 * Lists every VideoGeneration as a combo box choice and writes the chosen item's code into the
 * device's videoBase property. updateStatus selects the item whose code matches that property.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoOrLTCAudioBaseCmb extends DefaultComboBox<ProdigyData.VideoGeneration> {

    private PropertyFX videoBase;

    public VideoOrLTCAudioBaseCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
        // The handler reads videoBase when it fires, and the field is assigned only in
        // linkToProperties, so a value change before linking throws.
        setOnAction(event -> videoBase.setValue(getValue().getCode()));
        getItems().setAll(ProdigyData.VideoGeneration.values());
        setConverter(new StringConverter<ProdigyData.VideoGeneration>() {
            @Override
            public String toString(ProdigyData.VideoGeneration object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.VideoGeneration fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        videoBase = virtualDeviceFX.getProperty("videoBase");
        wrap(virtualDeviceFX, videoBase);
    }

    public void updateStatus() {
        // The stored value is cast to Integer, and getFromCode turns it back into the matching
        // constant to select.
        getSelectionModel().select(ProdigyData.VideoGeneration.getFromCode((Integer) videoBase.getValue()));
    }
}
