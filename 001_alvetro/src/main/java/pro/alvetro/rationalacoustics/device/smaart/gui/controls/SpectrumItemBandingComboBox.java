/*
 * Combo box that offers every Octave value and keeps a spectrum measurement's banding in step with
 * the user's choice. setup fills the list with all constants of Octave. linkToProperties caches
 * the facade's banding property and installs the action handler. updateStatus selects the entry
 * that matches the facade's current banding. linkToProperties must run before updateStatus,
 * because bandingProperty is only assigned there.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class SpectrumItemBandingComboBox extends SpectrumDefaultComboBox<Octave> {
    @DefaultListenable
    private ReadOnlyObjectProperty<Octave> bandingProperty;

    public SpectrumItemBandingComboBox(VirtualDeviceFX configurationView, SpectrumMeasurementFacade measurementFacade) {
        super(configurationView, measurementFacade);
    }

    public void linkToProperties(VirtualDeviceFX configurationView) {
        bandingProperty = measurementFacade.bandingProperty();

        // A selection is pushed to two places: first into the facade's stored banding, then to the
        // endpoint WebSocket client.
        setOnAction(event -> {
            Octave octave = getSelectionModel().getSelectedItem();
            measurementFacade.setBanding(octave);
            measurementFacade.getEndpointSmaartWebSocketClient().setSpectrumBanding(octave);
        });
    }

    public void updateStatus() {
        // The current banding is turned into its code and back through Octave.getFromCode, so the
        // value selected is the constant returned for that code.
        int bandwidth = bandingProperty.get().getCode();
        Octave octave = Octave.getFromCode(bandwidth);

        getSelectionModel().select(octave);
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        super.setup(configurationView);
        setItems(FXCollections.observableList(Arrays.asList(Octave.values())));
    }
}
