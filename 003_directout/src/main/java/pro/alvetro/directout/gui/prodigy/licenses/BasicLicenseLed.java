/*
 * An on/off LED showing whether one named license is valid in a licenses facade. setup reads the
 * license name and facade from the parameters, and clicking toggles validity. linkToProperties
 * takes the device state property. updateStatus makes the LED read-only unless the device is
 * VIRTUAL, and lights it when the license is valid.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class BasicLicenseLed extends DefaultOnOffLed {


    @DefaultListenable
    private ReadOnlyBooleanProperty validProperty;
    @DefaultListenable
    private ObjectProperty<VirtualDevice.State> deviceStateProperty;

    public BasicLicenseLed(VirtualDeviceFX virtualDeviceFX, String license, ASMLicensesFacade facade) {
        // The license and facade travel as parameters under the keys "license" and "facade". setup
        // reads them back with casts, so the keys must match there.
        super(virtualDeviceFX, 25, new DefaultControlParameter("license", license), new DefaultControlParameter("facade", facade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        String license = (String) getParameters().get("license");
        ASMLicensesFacade facade = (ASMLicensesFacade) getParameters().get("facade");
        validProperty = facade.licenseValidProperty(license);
        // The click toggles the value read from the facade at click time, not the LED's displayed
        // state, so it flips even if the display is stale.
        setOnMouseClicked(event -> {
            if (isReadOnly()) return;
            boolean currentValue = facade.isLicenseValid(license);
            facade.setLicenseValid(license, !currentValue);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        deviceStateProperty = virtualDeviceFX.stateProperty();
    }

    @Override
    public void updateStatus() {
        // The device state must be non-null, or equals throws. Any state other than VIRTUAL makes
        // the LED read-only, which also blocks the click toggle.
        boolean notVirtual = !deviceStateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(notVirtual);
        setSelected(Objects.equals(validProperty.get(), true));
    }



}
