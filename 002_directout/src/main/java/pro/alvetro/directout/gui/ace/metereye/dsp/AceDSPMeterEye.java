/*
 * Base for the DSP meter eyes. It adds a mute flag that follows the device property muteAllDsp,
 * and updateStatus pushes that flag to the meter through setMuteAll. Subclasses pass their channel
 * data to the constructor as DefaultControlParameter values and add their own setup. clone builds
 * a new instance of the runtime class by reflection and copies no state.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceDSPMeterEye extends AceMeterEye {

    //PROPERTIES
    @DefaultListenable
    private ReadOnlyBooleanWrapper mute;

    public AceDSPMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, null, parameters);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // The wrapper is bound rather than set, so mute follows every later change of the
        // property's value. linkToProperties has to run before updateStatus, because updateStatus
        // reads mute.
        PropertyFX muteProperty = virtualDeviceFX.getProperty("muteAllDsp");
        mute = new ReadOnlyBooleanWrapper(false);
        mute.bind(Bindings.createBooleanBinding(() -> muteProperty.getValue(Boolean.class), muteProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        boolean isMute = mute.get();
        super.setMuteAll(isMute);
    }

    @Override
    public MeterEye clone() {
        try {
            // This needs a public (VirtualDeviceFX, double) constructor on the runtime class. Each
            // concrete subclass here has one and rebuilds its own channel parameters. Any
            // reflection exception is logged and null is returned.
            return this.getClass()
                    .getConstructor(VirtualDeviceFX.class, double.class)
                    .newInstance(this.getVirtualDeviceFX(), this.getRadius());
        } catch (Exception ex) {
            LogManager.getLogger().error(ex.getMessage(), ex);
            return null;
        }
    }
}
