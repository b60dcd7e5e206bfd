/*
 * Lets the user pick the meter stream speed of a virtual device and shows the device's current
 * setting. setup fills the list with every MeterStreamSpeed and writes the chosen item's code into
 * the device property named meterStreamSpeed. linkToProperties wraps that property as a
 * MeterStreamSpeed value, and updateStatus selects it, except on the first call after linking,
 * which selects the speed stored in preferences instead.
 */
package pro.alvetro.directout.gui.maven.cmb.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.MeterStreamSpeed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLevelMeterStreamCmb extends DefaultComboBox<MeterStreamSpeed> {

    @DefaultListenable
    private ReadOnlyObjectWrapper<MeterStreamSpeed> meterStreamSpeed;
    /**
     * False until the first updateStatus after linking has applied the preference value.
     */
    boolean initialized;

    public MavenLevelMeterStreamCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this,150,30);

        ObservableList<MeterStreamSpeed> items = FXCollections.observableArrayList(MeterStreamSpeed.values());
        setItems(items);

        setConverter(new StringConverter<MeterStreamSpeed>() {
            @Override
            public String toString(MeterStreamSpeed object) {
                return object.getDescription();
            }

            @Override
            public MeterStreamSpeed fromString(String string) {
                return null;
            }
        });


        setOnAction(event -> {
            // Check for initialization
            if (meterStreamSpeed == null) {
                return;
            }

            // Get the selected item
            MeterStreamSpeed selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }

            // Get the property and set the value
            Integer toSet = selectedItem.getCode();
            PropertyFX meterStreamSpeedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");
            meterStreamSpeedProperty.setValue(toSet);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX meterStreamSpeedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");

        // OFF is only the starting value: bind replaces it at once with the property's code mapped
        // through getFromCode, and the wrapper then follows every change of the property value.
        meterStreamSpeed = new ReadOnlyObjectWrapper<>(MeterStreamSpeed.OFF);
        meterStreamSpeed.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) meterStreamSpeedProperty.getValue(Integer.class);
            return MeterStreamSpeed.getFromCode(code);
        }, meterStreamSpeedProperty.valueProperty()));

        // Reset so that the next updateStatus applies the preference value again, also after a
        // relink.
        initialized = false;
    }

    public void updateStatus() {
        if (!initialized) {
            MeterStreamSpeed fromPreferences = MeterStreamSpeed.getFromPreferences();
            // Selecting changes the combo box value, which fires the action handler above, so once
            // linked the preference speed is written to the device property.
            getSelectionModel().select(fromPreferences);
            initialized = true;
            return;
        }

        // Requires linkToProperties to have run, since meterStreamSpeed is null until then.
        MeterStreamSpeed currentSpeed = meterStreamSpeed.get();
        getSelectionModel().select(currentSpeed);
    }


}
