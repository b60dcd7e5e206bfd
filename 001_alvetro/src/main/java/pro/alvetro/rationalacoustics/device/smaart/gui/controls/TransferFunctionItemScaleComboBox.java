/*
 * Combo box for the LIR scale. It stores the chosen Scale as its description string in the device
 * property lirScale, and in updateStatus it turns that string back into a Scale and selects it.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.TransferFunctionMeasurementLIREndpointSmaartWebSocketClient;

public class TransferFunctionItemScaleComboBox extends DefaultComboBox<TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale> {

    private PropertyFX lirScale;

    public TransferFunctionItemScaleComboBox(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... controlParameters) {
        // The parameters are passed straight to DefaultComboBox; this class reads none of them.
        super(virtualDeviceFX, controlParameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setItems(FXCollections.observableList(Arrays.asList(TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale.values())));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        lirScale = virtualDeviceFX.getProperty("lirScale");

        setOnAction(event -> {
            TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale selectedItem = getSelectionModel().getSelectedItem();
            // The property holds text rather than the enum, so the device model sees Scale
            // descriptions.
            lirScale.setValue(selectedItem.getDescription());
        });
    }

    public void updateStatus() {

        // The cast requires the property to hold a String. The reverse lookup only finds an entry
        // when the stored text equals a Scale description.
        TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale s = TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale.getFromDescription((String) lirScale.getValue());
        getSelectionModel().select(s);
    }
}
