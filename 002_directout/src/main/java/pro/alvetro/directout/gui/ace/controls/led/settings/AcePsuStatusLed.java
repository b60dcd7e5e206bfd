/*
 * Shows the state of one power supply as a read-only LED. The constructor stores the supply index
 * as a control parameter, and linkToProperties turns it into a one-based status key and binds a
 * status wrapper to that device property, converting the integer code to a PSUStatus on each
 * change. updateStatus then maps the current status to a colour or blink. linkToProperties must
 * run before updateStatus, because the wrapper is created there.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.controller.json.ace.AceData.PSUStatus;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePsuStatusLed extends DefaultReadOnlyLed {

    /**
     * Key under which the zero-based supply index is stored in the control parameters.
     */
    public static final String PARAMETER_INDEX = "psuIdx";

    @DefaultListenable
    private ReadOnlyObjectWrapper<PSUStatus> psuStatus;

    public AcePsuStatusLed(VirtualDeviceFX virtualDeviceFX, int psuIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, psuIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GridPane.setHalignment(this, HPos.CENTER);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast assumes the constructor stored an Integer under this key.
        int idx = (Integer)getParameters().get(PARAMETER_INDEX);

        // The device names its supplies from one, so index 0 reads "psu1" and index 1 reads
        // "psu2".
        final PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("psu" + (idx + 1));

        // OFF is only the initial value; the binding set up on the next line replaces it straight
        // away.
        psuStatus = new ReadOnlyObjectWrapper<>(PSUStatus.OFF);
        // The binding is recomputed whenever the status property's value changes, so psuStatus
        // always follows the device.
        psuStatus.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer)statusProperty.getValue(Integer.class);
            return PSUStatus.getFromCode(code);
        }, statusProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        // psuStatus is null until linkToProperties has run, so this method depends on that call
        // having happened first.
        final PSUStatus currentStatus = psuStatus.get();
        switch (currentStatus) {
            case OK:        setGreen();break;
            case OFF:       setGray();break;
            case ERROR:     setRed();break;
            // An unstable supply blinks green rather than showing a steady colour, which keeps it
            // apart from OK.
            case NOT_STABLE:    setBlink(green);break;
        }
    }
}
