/*
 * Drives a demo-licence button from four boolean values of a device: linkToProperties finds the
 * "active", "_valid", "_demo" and "_demo_expired" entries under the licence key and wires the
 * click handler, updateStatus maps their current values onto visibility, clickability, colour and
 * label, and onAction asks for confirmation before flipping "active". Subclasses supply the
 * licence key, display name and duration as parameters. linkToProperties must run before
 * updateStatus or a click, because until then the property fields are null.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class AbstractDemoButton extends BasicDemoButton{

    /**
     * Fixed height handed to BasicDemoButton; the width comes from BasicDemoButton itself.
     */
    private static final double BUTTON_HEIGHT = 22.0;
    /**
     * Parameter keys a subclass fills through its constructor; VALUE_KEY selects the licence entry
     * in the device values map.
     */
    public static final String VALUE_KEY = "valueKey";
    public static final String NAME_KEY = "nameKey";
    public static final String TIME_KEY = "timeKey";

    @DefaultListenable
    private SimpleObjectProperty validValue;
    @DefaultListenable
    private SimpleObjectProperty activeValue;
    @DefaultListenable
    private SimpleObjectProperty demoValue;
    @DefaultListenable
    private SimpleObjectProperty demoExpiredValue;

    /**
     * Kept alongside activeValue because writes go through the ValueFX, not through its property.
     */
    private ValueFX activeValueFX;

    AbstractDemoButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, BUTTON_HEIGHT, parameters);
    }

    /**
     * Takes only the first map in the list stored under the licence key. A missing key or missing
     * entry ends in a NullPointerException here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String valueKey = (String) getParameters().get(VALUE_KEY);

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        Map<String, ValueFX> stringValueFXMap = valuesMap.get(valueKey).get(0);

        activeValueFX = stringValueFXMap.get("active");
        activeValue = activeValueFX.valueProperty();

        ValueFX validValueFX = stringValueFXMap.get("_valid");
        validValue = validValueFX.valueProperty();

        ValueFX demoValueFX = stringValueFXMap.get("_demo");
        demoValue = demoValueFX.valueProperty();

        ValueFX demoExpiredValueFX = stringValueFXMap.get("_demo_expired");
        demoExpiredValue = demoExpiredValueFX.valueProperty();

        setOnMouseClicked(mouseEvent -> onAction());
    }

    /**
     * For NAME_KEY "Ember+" and TIME_KEY "30 minutes" the title reads "Start Ember+ demo". The
     * state change happens only in the callback given to GUICommandInvoker.show.
     */
    protected void onAction(){
        String nameKey = (String) getParameters().get(NAME_KEY);
        String timeKey = (String) getParameters().get(TIME_KEY);

        GUICommandInvoker.show(
                "Start " + nameKey + " demo",
                "You have " + timeKey + " of evaluation time of ‘" + nameKey + "’.\nA device reboot will be required to activate a new demo session.",
        () -> activeValueFX.setValue(nextValue())
        );
    }

    public boolean nextValue() {
        return !(Boolean) activeValueFX.getValue();
    }

    /**
     * Example: demo true, expired false, active false gives a disabled blue "Running" button.
     * Expired true gives red "Expired!" and ignores mouse clicks.
     */
    public void updateStatus() {
        Boolean isValid = (Boolean) validValue.get();
        Boolean isDemo = (Boolean) demoValue.get();
        Boolean isDemoExpired = (Boolean) demoExpiredValue.get();
        Boolean isActive = (Boolean) activeValue.get();

        // Hidden once the licence is valid, so the button only appears for unlicensed features.
        setVisible(!isValid);
        setMouseTransparent(isDemoExpired || isActive);
        setDisable(isDemo && !isDemoExpired);

        if (isDemoExpired) {
            setRed();
            setTextFill(ColorManager.white);
            setText(EXPIRED);
        } else {
            setBlue();
            setTextFill(ColorManager.white);
            if (isDemo) {
                setText(RUNNING);
            } else {
                setText(DEMO);
            }
        }
    }

}
