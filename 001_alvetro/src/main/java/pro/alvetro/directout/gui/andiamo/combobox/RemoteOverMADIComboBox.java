/*
 * Combo box choosing which MADI link carries remote control: Follow Redundancy, MADI 1 or MADI 2,
 * stored in the device property MADIRemote as index 0, 1 or 2. Selection changes write the new
 * index, and updateStatus selects the stored value.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteOverMADIComboBox extends DefaultComboBox<String> {
    private PropertyFX madiRemote;
    public RemoteOverMADIComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                FXCollections.observableArrayList("Follow Redundancy", "MADI 1", "MADI 2"));
    }
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiRemote = virtualDeviceFX.getProperty("MADIRemote");

        getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // The write is deferred to a later run on the FX application thread instead of
            // happening inside the selection listener.
            Platform.runLater(() -> {
                madiRemote.setValue(newValue);
            });
        });
        wrap(virtualDeviceFX, (ComponentDomainElementFX) madiRemote);
    }
    @Override
    public void updateStatus() {
        // Taking the value modulo 3 keeps the index within the three items, e.g. 4 selects MADI 1.
        getSelectionModel().select((int) madiRemote.getValue() % 3);
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinSize(-1.0, -1.0);
        setMaxSize(-1.0, -1.0);
        setPrefWidth(175.0);
        // Height follows the computed size, and width is fixed at 175.
        setPrefHeight(Region.USE_COMPUTED_SIZE);
    }
}
