/*
 * Base class for label fields that each edit one string property of a device, named by the
 * subclass. The property name and default text travel as control parameters and are read back in
 * linkToProperties. That method binds a local name to the property's value and installs a handler
 * that writes the entered text back. updateStatus displays the bound name, or the default text
 * when the name is blank.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitoringLabelTextField extends DefaultTextField {
    private static final String PARAMETER_PROPERTY_STRING = "propertyString";
    private static final String PARAMETER_DEFAULT_TEXT = "defaultText";

    @DefaultListenable
    protected StringProperty name;
    private String defaultText;

    public ProdigyMonitoringLabelTextField(VirtualDeviceFX virtualDeviceFX, String propertyString, String defaultText) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_PROPERTY_STRING, propertyString),
                new DefaultControlParameter(PARAMETER_DEFAULT_TEXT, defaultText)
        );

        setPrefWidth(260.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyString = (String)getParameters().get(PARAMETER_PROPERTY_STRING);
        PropertyFX labelProperty = virtualDeviceFX.getProperty(propertyString);
        // A local copy kept bound to the device value, read as a String, so updateStatus always
        // sees the current label.
        name = new SimpleStringProperty("");
        name.bind(Bindings.createStringBinding(() -> labelProperty.getValue(String.class), labelProperty.valueProperty()));

        defaultText = (String)getParameters().get(PARAMETER_DEFAULT_TEXT);

        setOnAction(event -> {
            String text = getText();
            // Confirming a blank entry such as "   " stores the default text instead of an empty
            // label.
            if (text.isBlank()) {
                text = defaultText;
            }

            labelProperty.setValue(text);
        });
    }

    public void updateStatus() {
        String text;
        String currentName = name.get();
        // A blank stored label is displayed as the default text, e.g. "MONITOR 1".
        if (currentName.isBlank()) {
            text = defaultText;
            setText(text);
        } else {
            text = currentName;
            setText(text);
        }
    }
}
