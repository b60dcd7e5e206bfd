/*
 * Lets the user choose the meter streaming speed and stores it as an integer code in the device's
 * "meterStreamSpeed" property. setup lists every MeterStreamSpeed by its description. Its action
 * writes the chosen speed's getCode value into that property. linkToProperties builds a read-only
 * wrapper that maps the stored code back to a speed with getFromCode. The first updateStatus after
 * linking selects the speed from getFromPreferences, not the device value. Later calls follow the
 * device. If that first selection changes the value, the action handler writes the preferred
 * speed's code to the device.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * comboBox per la scelta dello streaming del levelMeter dell'Ace
 */

public class AceLevelMeterStreamCmb extends DefaultComboBox<ASMData.MeterStreamSpeed> {

    /**
     * Speed decoded from the device's integer code; null until linkToProperties creates it.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.MeterStreamSpeed> meterStreamSpeed;

    /**
     * False right after linking, so that the next updateStatus applies the stored preference
     * instead of the device value.
     */
    boolean initialized;


    public AceLevelMeterStreamCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 150, 30);
        final ObservableList<ASMData.MeterStreamSpeed> items = FXCollections.observableArrayList(
                ASMData.MeterStreamSpeed.values()
        );
        setItems(items);
        setConverter(new StringConverter<ASMData.MeterStreamSpeed>() {
            @Override
            public String toString(final ASMData.MeterStreamSpeed object) {
                return object.getDescription();
            }
            @Override
            public ASMData.MeterStreamSpeed fromString(String string) {return null;}
        });
        setOnAction(event -> {
            // Ignores actions that fire before linkToProperties has built the wrapper.
            if (meterStreamSpeed == null) {
                return;
            }
            final ASMData.MeterStreamSpeed selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }
            // The device property holds the integer code, not the enum; linkToProperties turns it
            // back into a speed with getFromCode.
            final Integer toSet = selectedItem.getCode();
            final PropertyFX meterStreamSpeedProperty = virtualDeviceFX.getProperty(
                    "meterStreamSpeed"
            );
            meterStreamSpeedProperty.setValue(toSet);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX meterStreamSpeedProperty = virtualDeviceFX.getProperty(
                "meterStreamSpeed"
        );
        // OFF is only the wrapper's starting value; bind replaces it at once with the value
        // computed from the current code, and it is recomputed whenever the device property
        // changes.
        meterStreamSpeed = new ReadOnlyObjectWrapper<>(ASMData.MeterStreamSpeed.OFF);
        meterStreamSpeed.bind(Bindings.createObjectBinding(() -> {
            final Integer code = meterStreamSpeedProperty.getValue(Integer.class);
            return ASMData.MeterStreamSpeed.getFromCode(code);
        }, meterStreamSpeedProperty.valueProperty()));
        // Relinking resets the flag, so the preference is applied again on the next updateStatus.
        initialized = false;
    }

    public void updateStatus() {
        // One-time step: show the preferred speed. Any later call uses the device value.
        if (!initialized) {
            final ASMData.MeterStreamSpeed fromPreferences = ASMData.MeterStreamSpeed.getFromPreferences();
            getSelectionModel().select(fromPreferences);
            initialized = true;
            return;
        }
        final ASMData.MeterStreamSpeed currentSpeed = meterStreamSpeed.get();
        getSelectionModel().select(currentSpeed);
    }
}
