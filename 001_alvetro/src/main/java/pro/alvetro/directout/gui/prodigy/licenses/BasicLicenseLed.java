/*
 * An on/off LED that shows whether one named license is valid and lets the user flip it by
 * clicking. setup reads the license and facade back from the constructor parameters, binds the
 * valid property and installs the click handler. linkToProperties takes the device state, and
 * updateStatus uses both properties to set read-only and lit state.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.licenses.ProdigyLicensesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class BasicLicenseLed extends DefaultOnOffLed {
    @DefaultListenable
    private ReadOnlyBooleanProperty validProperty;
    @DefaultListenable
    private ObjectProperty<VirtualDevice.State> deviceStateProperty;


    public BasicLicenseLed(VirtualDeviceFX vd, String license, ProdigyLicensesFacade facade) {
        // The license and facade are kept only as named parameters, so the keys "license" and
        // "facade" must match the ones setup reads.
        super(vd, 25d, new DefaultControlParameter("license", license), new DefaultControlParameter("facade", facade));
    }

    @Override
    public void setup(VirtualDeviceFX vdFX) {
        String license = getParameters().get("license");

        ProdigyLicensesFacade facade = getParameters().get("facade");
        validProperty = facade.licenseValidProperty(license);

        // Toggles the license when the device is not read-only
        setOnMouseClicked(event -> {
            if (isReadOnly()) {
                return;
            }
            // The current value comes from the facade at click time, not from the LED's selected
            // state, so a click always inverts what the facade holds.
            boolean currentValue = facade.isLicenseValid(license);
            facade.setLicenseValid(license, !currentValue);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vdFX) {
        deviceStateProperty = vdFX.stateProperty();
    }

    @Override
    public void updateStatus() {
        // Only a VIRTUAL device is editable; any other state makes the LED read-only, and the
        // click handler then ignores clicks.
        boolean readOnly = !deviceStateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(readOnly);
        setSelected(Objects.equals(validProperty.get(), true));
    }
}
