/*
 * Combo box that edits the device configuration's "streamFPSFrequency" property. setup fills the
 * list with whole numbers. linkToProperties looks up the property and writes each selection into
 * it. updateStatus selects the property's current value.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StreamFPSFrequencyComboBox extends DefaultComboBox<Integer> {
    private PropertyFX streamFPSFrequency;

    public StreamFPSFrequencyComboBox(VirtualDeviceFX configurationView, DefaultControlParameter... parameters) {
        super(configurationView, parameters);
    }

    public void linkToProperties(VirtualDeviceFX configurationView) {
        // The property is looked up by name only here, so updateStatus and the action handler
        // depend on this call having run first.
        streamFPSFrequency = configurationView.getProperty("streamFPSFrequency");

        setOnAction(event -> {
            Integer frequency = getSelectionModel().getSelectedItem();
            streamFPSFrequency.setValue(frequency);
        });
    }

    public void updateStatus() {
        // The cast requires the stored value to be an Integer; any other type throws
        // ClassCastException.
        Integer frequency = (Integer) streamFPSFrequency.getValue();
        getSelectionModel().select(frequency);
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        super.setup(configurationView);
        List<Integer> items = new ArrayList<>();
        // i runs from 0 to 22 and adds i + 1, giving the 23 entries 1, 2, ..., 23.
        for (int i = 0; i < 23; i++) {
            items.add(i + 1);
        }
        setItems(FXCollections.observableList(items));
    }
}
