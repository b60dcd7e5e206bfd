/*
 * Lets the user pick the MADI input rate multiplier and keeps that choice in step with the
 * madiInputFS device property, which both clock buttons also read. linkToProperties fills the list
 * with the Rate descriptions, binds the property and installs a handler that turns the selected
 * description back into its code. updateStatus does the reverse, turning the code into the
 * description to select.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Класс комбо-бокса выбора диапазона скоростей MADI.
 */
public class MadiInputRangeCmb extends DefaultComboBox<String> {

    private PropertyFX madiInputFS;

    public MadiInputRangeCmb(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) { }

    @Override
    public void linkToProperties(VirtualDeviceFX device) {
        // The items must be filled before updateStatus runs, because selection looks up entries by
        // their description text.
        setItems(FXCollections.observableArrayList(MadiSRCData.Rate.descriptions()));
        madiInputFS =  device.getProperty("madiInputFS");
        setOnAction(événement -> {
            madiInputFS.setValue(
                    MadiSRCData.Rate.getFromDescription(getSelectionModel().getSelectedItem()).getCode()
            );
        });
        wrap(device, madiInputFS);
    }

    @Override
    public void updateStatus() {
        // Selection matches by description string, so the code's description has to be one of the
        // entries that Rate.descriptions() put in the list.
        getSelectionModel()
                .select(MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue()).getDescription());
    }

}
