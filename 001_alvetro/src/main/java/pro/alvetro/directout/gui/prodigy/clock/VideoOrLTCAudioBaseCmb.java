/*
 * Combo box that selects a ProdigyData.VideoGeneration entry, shown by its description, and stores
 * that entry's integer code in the device property videoBase; updateStatus selects the entry that
 * matches the property's current code.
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
        // The handler uses videoBase, which is assigned in linkToProperties, so selections can
        // only be written after linking has run.
        setOnAction(event -> {
            videoBase.setValue(getValue().getCode());
        });

        // setAll replaces any existing items with every VideoGeneration value, in declaration
        // order.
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
        // Reads the stored code back and selects the matching constant, mirroring what the action
        // handler writes.
        getSelectionModel().select(ProdigyData.VideoGeneration.getFromCode((Integer) videoBase.getValue()));
    }
}
