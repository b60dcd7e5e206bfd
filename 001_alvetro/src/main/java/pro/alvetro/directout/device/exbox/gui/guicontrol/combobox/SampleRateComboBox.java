/*
 * Offers every RavSampleRate value in a fixed-size drop-down that mirrors the device's
 * "sampleRate" property. The action handler writes the chosen value's code to the property, and
 * updateStatus selects the entry whose code matches the property's current value.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.device.exbox.controller.http.enums.RavSampleRate;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SampleRateComboBox extends DefaultComboBox<RavSampleRate> {
    private PropertyFX sampleRate;

    public SampleRateComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList(RavSampleRate.values()));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max both follow the 100 by 25
        // preferred size and the box neither grows nor shrinks.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setPrefSize(100, 25);
        setConverter(new StringConverter<RavSampleRate>() {
            @Override
            public String toString(RavSampleRate object) {
                return object.getDescription();
            }

            @Override
            public RavSampleRate fromString(String string) {
                return null;
            }
        });
        // The handler uses sampleRate, which is only assigned in linkToProperties, so linking must
        // happen before any action fires.
        setOnAction(event -> {
            RavSampleRate selectedItem = getSelectionModel().getSelectedItem();
            sampleRate.setValue(selectedItem.getCode());
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRate = virtualDeviceFX.getProperty("sampleRate");
        wrap(virtualDeviceFX, sampleRate);
    }

    @Override
    public void updateStatus() {
        // Runs on the caller's thread, with no move to the FX thread.
        Integer value = sampleRate.getValue();
        RavSampleRate fromCode = RavSampleRate.getFromCode(value);
        getSelectionModel().select(fromCode);
    }
}
