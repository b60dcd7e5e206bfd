/*
 * A combo box for choosing the signal generator type. It lists every SignalType by description
 * and, on action, writes the chosen type's code into the model property "signalGeneratorType". In
 * updateStatus it reselects the matching type from that code.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SignalType;

public class SignalGeneratorTypeCmb extends DefaultComboBox<SignalType> {

    public static final double DEFAULT_WIDTH = 140;

    private PropertyFX signalGeneratorType;

    /**
     * Uses the default width of 140 and a height of 25.
     */
    public SignalGeneratorTypeCmb(VirtualDeviceFX theModel) {
        this(theModel, DEFAULT_WIDTH, 25);
    }

    public SignalGeneratorTypeCmb(VirtualDeviceFX theModel, double width, double height) {
        super(theModel, new DefaultControlParameter("width", width),
                        new DefaultControlParameter("height", height));
    }

    @Override
    public void setup(VirtualDeviceFX theModel) {
        // Width and height come back as boxed Double values from the constructor's parameters, so
        // these casts depend on those entries being set there.
        double width = (Double) getParameters().get("width");
        double height = (Double) getParameters().get("height");
        GUIHelper.setPrefSize(this, width, height);
        // Only toString is used, to show each type by its description instead of its enum name.
        setConverter(new StringConverter<SignalType>() {
            
            @Override
            public String toString(SignalType signalType) {
                return signalType.getDescription();
            }
            
            @Override
            public SignalType fromString(String string) {
                return null;
            }
        });
        setItems(FXCollections.observableList(Arrays.asList(SignalType.values())));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        signalGeneratorType = theModel.getProperty("signalGeneratorType");
        setOnAction(event -> {
            SignalType item = getSelectionModel().getSelectedItem();
            int code = item.getCode();
            signalGeneratorType.setValue(code);
        });
    }

    @Override
    public void updateStatus() {
        // The property must hold an Integer code, which SignalType.getFromCode turns back into the
        // item to show.
        Integer code = (Integer) signalGeneratorType.getValue();
        SignalType signalType = SignalType.getFromCode(code);
        getSelectionModel().select(signalType);
    }
}
