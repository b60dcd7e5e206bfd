/*
 * Lets the user pick the level-meter stream speed and writes its numeric code into the device's
 * meterStreamSpeed property. setup fills the list with every MeterStreamSpeed and installs the
 * action handler, and linkToProperties builds a read-only speed that tracks that property.
 * updateStatus then moves the selection, using the stored preference on its first call and the
 * device value afterwards.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting;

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

public class AceLevelMeterStreamCmb extends DefaultComboBox<MeterStreamSpeed> {

    @DefaultListenable
    private ReadOnlyObjectWrapper<MeterStreamSpeed> meterStreamSpeed;

    /**
     * linkToProperties resets this to false, so the first updateStatus after each linking shows
     * the preference value instead of the device value.
     */
    boolean initialized;

    public AceLevelMeterStreamCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 150, 30);

        ObservableList<MeterStreamSpeed> items = FXCollections.observableArrayList(MeterStreamSpeed.values());

        setItems(items);

        setConverter(new StringConverter<>() {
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

            // The wrapper is null until linkToProperties has run, so selections made before
            // linking do not reach the device.
            if (meterStreamSpeed == null)
                return;

            final MeterStreamSpeed selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null)
                return;

            final Integer toSet = selectedItem.getCode();

            // The Integer code is stored rather than the enum. It goes to the device passed to
            // setup, which need not be the one given to linkToProperties.
            PropertyFX meterStreamSpeedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");
            meterStreamSpeedProperty.setValue(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX ownerFX) {

        PropertyFX meterStreamSpeedProperty = ownerFX.getProperty("meterStreamSpeed");
        // OFF is only the starting value, because the binding below replaces it at once with the
        // speed mapped from the property's current Integer code and updates it whenever that value
        // changes.
        meterStreamSpeed = new ReadOnlyObjectWrapper<>(MeterStreamSpeed.OFF);
        meterStreamSpeed.bind(Bindings.createObjectBinding(() -> {

            Integer code = meterStreamSpeedProperty.getValue(Integer.class);
            return MeterStreamSpeed.getFromCode(code);

        }, meterStreamSpeedProperty.valueProperty()));

        initialized = false;
    }

    public void updateStatus() {

        // The first update shows the value stored in the preferences, later ones follow the device.
        if (!initialized) {

            MeterStreamSpeed fromPreferences = MeterStreamSpeed.getFromPreferences();
            getSelectionModel().select(fromPreferences);
            initialized = true;
            return;
        }

        // Later calls need linkToProperties to have run, since the wrapper it creates is read
        // here.
        MeterStreamSpeed currentSpeed = meterStreamSpeed.get();
        getSelectionModel().select(currentSpeed);
    }
}
