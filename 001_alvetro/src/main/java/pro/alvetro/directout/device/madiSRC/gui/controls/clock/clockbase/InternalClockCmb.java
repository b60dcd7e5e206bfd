/*
 * Combo box with the two internal clock rates, tied to the device's syncSource property.
 * linkToProperties caches that property, installs the action handler and selects the first item,
 * so it must run before updateStatus. The handler writes a rate back to the device, and
 * updateStatus copies the device's value into the selection.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InternalClockCmb extends DefaultComboBox<String> {


    public static final String freq_44 = "44.1kHz";
    public static final String freq_48 = "48kHz";
    /**
     * Null until linkToProperties runs; read by both the handler and updateStatus.
     */
    private PropertyFX syncSource;


    public InternalClockCmb(VirtualDeviceFX device) {
        super(device, FXCollections.observableArrayList(freq_44, freq_48));
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        // 110 px shows "44.1kHz" whole beside the arrow.
        setPrefWidth(110.0);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        this.syncSource = device.getProperty("syncSource");

        // only changes the frequency while an internal clock is the sync source
        setOnAction(event -> {
            // Sources other than the two internal codes fall through the switch, so the selection
            // is ignored and nothing is written.
            switch (MadiSRCData.SyncSource.getFromCode((Integer) syncSource.getValue())) {
                case INT_44k1:
                case INT_48k:
                    // Example: the source is INT_48k and the user picks "44.1kHz", so the INT_44k1
                    // code is written; any other item writes INT_48k.
                    if (getSelectionModel().getSelectedItem().equals(freq_44))
                        syncSource.setValue(MadiSRCData.SyncSource.INT_44k1.getCode());
                    else
                        syncSource.setValue(MadiSRCData.SyncSource.INT_48k.getCode());
                    break;
            }
        });
        getSelectionModel().select(0);
    }

    public void updateStatus() {
        MadiSRCData.SyncSource value = MadiSRCData.SyncSource.getFromCode((Integer) syncSource.getValue());
        // With no default case, a non-internal source leaves the current selection as it was.
        switch (value) {
            case INT_44k1:
                getSelectionModel().select(freq_44);
                break;
            case INT_48k:
                getSelectionModel().select(freq_48);
                break;

        }
    }
}
