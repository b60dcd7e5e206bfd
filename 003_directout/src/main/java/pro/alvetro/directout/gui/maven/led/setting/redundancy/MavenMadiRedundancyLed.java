/*
 * Drives one LED of a group that selects the MADI redundancy mode. Each instance holds a reference
 * MadiRedundancy mode as its "refMode" parameter. linkToProperties binds redundancyMode to the
 * device's "madiRedundancyMode" property through getFromCode. updateStatus lights the LED only
 * while that mode equals the reference. A click only ever writes the reference mode, so pressing a
 * lit LED rewrites the same code and never switches the mode off.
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

public class MavenMadiRedundancyLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODE = "refMode";

    /**
     * Starts as PRIORITY_OFF until the binding supplies a value, and is null until
     * linkToProperties runs, so clicks before then do nothing.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.MadiRedundancy> redundancyMode;

    public MavenMadiRedundancyLed(VirtualDeviceFX virtualDeviceFX, ASMData.MadiRedundancy refMode) {
        super(virtualDeviceFX,
                25,
                new DefaultControlParameter( PARAMETER_MODE, refMode));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(
                (event) -> {
                    if (redundancyMode == null) return;
                    PropertyFX redundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
                    ASMData.MadiRedundancy refMode = (ASMData.MadiRedundancy) getParameters().get(PARAMETER_MODE);
                    // The reference mode must be non-null, as its code is read directly.
                    int toSet = refMode.getCode();
                    redundancyModeProperty.setValue(toSet);
                }
        );
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX redundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        redundancyMode = new ReadOnlyObjectWrapper<>(ASMData.MadiRedundancy.PRIORITY_OFF);
        redundancyMode.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = (Integer) redundancyModeProperty.getValue(Integer.class);
                    return ASMData.MadiRedundancy.getFromCode(code);
                }, redundancyModeProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        final ASMData.MadiRedundancy refMode = (ASMData.MadiRedundancy) getParameters().get(PARAMETER_MODE);
        final ASMData.MadiRedundancy currentMode = redundancyMode.get();
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);

    }
}
