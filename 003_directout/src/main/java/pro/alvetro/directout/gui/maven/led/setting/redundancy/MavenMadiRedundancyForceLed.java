/*
 * Drives one LED of a group that forces which MADI source the redundancy uses. Each instance holds
 * a reference ForceMadiRedundancy mode as its "refMode" control parameter. It is lit only while
 * the device's "madiRedundancyForceSource" property, bound through getFromCode in
 * linkToProperties, equals that mode. A click toggles the property between the reference mode and
 * FORCE_OFF. Instances with different reference modes that share the property therefore act as
 * mutually exclusive choices, and all of them can be cleared.
 */
package pro.alvetro.directout.gui.maven.led.setting.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiRedundancyForceLed extends DefaultOnOffLed {

    public static final String PARAMETER_MODE = "refMode";

    /**
     * Null until linkToProperties binds it. The click handler returns early in that case, while
     * updateStatus assumes it is set.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.ForceMadiRedundancy> forceSourceMode;

    public MavenMadiRedundancyForceLed(VirtualDeviceFX virtualDeviceFX, ASMData.ForceMadiRedundancy refMode) {
        super(virtualDeviceFX,
                new DefaultControlParameter( PARAMETER_MODE, refMode));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        setOnMouseClicked(
                (event) -> {
                    if (forceSourceMode == null) return;
                    PropertyFX forceSourceProperty = virtualDeviceFX.getProperty("madiRedundancyForceSource");
                    ASMData.ForceMadiRedundancy currentMode = forceSourceMode.get();
                    ASMData.ForceMadiRedundancy refMode = (ASMData.ForceMadiRedundancy) getParameters().get(PARAMETER_MODE);
                    // Example: with reference mode A, a click while A is current writes FORCE_OFF,
                    // and a click while FORCE_OFF or any other mode is current writes A's code. An
                    // instance whose reference is FORCE_OFF therefore always writes FORCE_OFF.
                    boolean refSelected = Objects.equals(currentMode, refMode);
                    int toSet;
                    if (refSelected) {
                        toSet = ASMData.ForceMadiRedundancy.FORCE_OFF.getCode();
                    } else {
                        // The reference mode must be non-null here, since its code is read
                        // directly.
                        toSet = refMode.getCode();
                    }
                    forceSourceProperty.setValue(toSet);
                }
        );

    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX forceSourceProperty = virtualDeviceFX.getProperty("madiRedundancyForceSource");
        forceSourceMode = new ReadOnlyObjectWrapper<>(ASMData.ForceMadiRedundancy.FORCE_OFF);
        forceSourceMode.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = (Integer) forceSourceProperty.getValue(Integer.class);
                    return ASMData.ForceMadiRedundancy.getFromCode(code);
                }, forceSourceProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        final ASMData.ForceMadiRedundancy refMode = (ASMData.ForceMadiRedundancy) getParameters().get(PARAMETER_MODE);
        final ASMData.ForceMadiRedundancy currentMode = forceSourceMode.get();
        boolean selected = Objects.equals(refMode, currentMode);
        setSelected(selected);

    }
}
