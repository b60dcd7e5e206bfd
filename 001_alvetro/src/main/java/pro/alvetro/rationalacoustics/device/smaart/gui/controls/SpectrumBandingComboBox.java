/*
 * A combo box for spectrum banding. It lists every Octave value and, on action, writes the
 * selected value's code into the model property "spectrumSettingsBanding". In updateStatus it
 * selects the Octave that matches the stored code.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class SpectrumBandingComboBox extends DefaultComboBox<Octave> {

    private PropertyFX spectrumSettingsBanding;

    public SpectrumBandingComboBox(VirtualDeviceFX theModel, DefaultControlParameter... parameters) {
        super(theModel, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX theModel) {
        // Pinning the min and max sizes to the preferred size keeps the box at that size however
        // much room the layout gives or takes.
        setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setItems(FXCollections.observableList(Arrays.asList(Octave.values())));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        spectrumSettingsBanding = theModel.getProperty("spectrumSettingsBanding");
        setOnAction(event -> {
            Octave octave = getSelectionModel().getSelectedItem();
            int code = octave.getCode();
            spectrumSettingsBanding.setValue(code);
        });
    }

    @Override
    public void updateStatus() {
        // The property must hold an Integer, which Octave.getFromCode turns back into the item to
        // select.
        Integer code = (Integer) spectrumSettingsBanding.getValue();
        Octave octave = Octave.getFromCode(code);
        getSelectionModel().select(octave);
    }
}
