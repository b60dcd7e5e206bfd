/*
 * A read-only LED that shows the state of one power supply, chosen by a zero-based index stored as
 * a control parameter. linkToProperties maps the index to the device status property named "psu"
 * plus index + 1. It binds a wrapper property that converts that property's integer code to a
 * PSUStatus through getFromCode. updateStatus picks the colour from the converted status.
 */
package pro.alvetro.directout.gui.maven.led.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPsuStatusLed extends DefaultReadOnlyLed {

    /**
     * Key for the zero-based supply index in the control parameters.
     */
    public static final String PARAMETER_INDEX = "psuIdx";

    @DefaultListenable
    private ReadOnlyObjectWrapper<MavenData.PSUStatus> psuStatus;

    public MavenPsuStatusLed(VirtualDeviceFX virtualDeviceFX, int psuIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, psuIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GridPane.setHalignment(this, HPos.CENTER);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        // Index 0 reads "psu1" and index 1 reads "psu2".
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("psu" + (idx + 1));
        psuStatus = new ReadOnlyObjectWrapper<>(MavenData.PSUStatus.OFF);
        // The binding depends on the status property's valueProperty, so the code is converted
        // again whenever that value changes.
        psuStatus.bind(Bindings.createObjectBinding(() -> {
            Integer code = statusProperty.getValue(Integer.class);
            return MavenData.PSUStatus.getFromCode(code);
        }, statusProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        MavenData.PSUStatus currentStatus = psuStatus.get();
        // A status value without a case here leaves the LED colour unchanged. NOT_STABLE blinks
        // green rather than showing a steady colour.
        switch (currentStatus){
            case OFF:
                setGray();
                break;
            case OK:
                setGreen();
                break;
            case ERROR:
                setRed();
                break;
            case NOT_STABLE:
                setBlink(green);
                break;
        }
    }

}
