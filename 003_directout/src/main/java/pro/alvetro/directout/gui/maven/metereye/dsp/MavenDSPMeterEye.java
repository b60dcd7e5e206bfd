/*
 * Base for meters of DSP channels, which belong to no slot, so null is passed as the slot.
 * linkToProperties binds a read-only mute flag to the device property "muteAllDsp", and
 * updateStatus copies that flag into setMuteAll. clone builds a new meter of the same concrete
 * class for the same device and radius.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenDSPMeterEye extends MavenMeterEye {

    /**
     * Written only through the binding set up in linkToProperties; updateStatus reads it.
     */
    @DefaultListenable
    private ReadOnlyBooleanWrapper mute;

    public MavenDSPMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter ... parameters) {
        super(virtualDeviceFX, radius, (BasicMavenFacade.Slot) null, parameters);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // The binding reads the value as a Boolean again whenever the property's value changes, so
        // the flag follows the device setting.
        PropertyFX muteProperty = virtualDeviceFX.getProperty("muteAllDsp");
        this.mute = new ReadOnlyBooleanWrapper(false);
        this.mute.bind(
                Bindings.createBooleanBinding(() -> muteProperty.getValue(Boolean.class), muteProperty.valueProperty()));


    }

    @Override
    public void updateStatus() {
        // Reads the bound flag, so it reflects the device's current mute setting.
        boolean isMute = this.mute.get();
        setMuteAll(isMute);
    }

    @Override
    public MeterEye clone() {
        try {
            // Reflection needs a public constructor taking a VirtualDeviceFX and a double, which
            // each concrete meter in this package has; any failure is logged and null is returned.
            return ((Class<? extends MeterEye>) this.getClass()).getConstructor(VirtualDeviceFX.class, double.class)
                    .newInstance(getVirtualDeviceFX(), getRadius());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }
}
