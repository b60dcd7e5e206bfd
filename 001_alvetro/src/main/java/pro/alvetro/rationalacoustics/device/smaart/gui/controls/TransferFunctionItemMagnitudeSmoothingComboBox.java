/*
 * Combo box that lists every Octave value for the magnitude smoothing of a transfer-function
 * measurement. A selection is written to the measurement facade and to its endpoint WebSocket
 * client, and updateStatus selects the entry that matches the facade's current value.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class TransferFunctionItemMagnitudeSmoothingComboBox extends TFDefaultComboBox<Octave> {

    @DefaultListenable
    private ReadOnlyObjectProperty<Octave> magnitudeSmoothingProperty;

    public TransferFunctionItemMagnitudeSmoothingComboBox(VirtualDeviceFX virtualDeviceFX, TransferFunctionMeasurementFacade measurementFacade) {
        super(virtualDeviceFX, measurementFacade);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setItems(FXCollections.observableList(Arrays.asList(Octave.values())));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // measurementFacade is inherited from the parent combo box and is not declared in this
        // class.
        magnitudeSmoothingProperty = measurementFacade.magnitudeSmoothingProperty();

        setOnAction(event -> {
            Octave selectedItem = getSelectionModel().getSelectedItem();
            measurementFacade.setMagnitudeSmoothing(selectedItem);
            measurementFacade.getEndpointSmaartWebSocketClient().setMagnitudeSmoothing(selectedItem);
        });
    }

    @Override
    public void updateStatus() {
        int value = magnitudeSmoothingProperty.get().getCode();
        Octave fromCode = Octave.getFromCode(value);
        // The value goes to its code and back through getFromCode before selection, and a null
        // property value would throw here. Selecting a different entry changes the combo box
        // value, which fires onAction in JavaFX, so the value is sent again to the facade and the
        // client.
        getSelectionModel().select(fromCode);
    }
}
