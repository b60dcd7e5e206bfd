/*
 * Shows and toggles one GPIO output. The control is locked while MADI redundancy is active and the
 * device's madiToGpo flag is set. All wiring happens in linkToProperties, which binds three local
 * boolean properties: gpo to the output's device property, redundancyActive to the mode of
 * redundancy facade 0, and madiToGpo to the device-wide flag. updateStatus copies gpo into the
 * selected state and sets read-only from the lock condition. A click is ignored under that same
 * condition and otherwise flips the device property directly. setup only turns text display on.
 */
package pro.alvetro.directout.device.ace.gui.controls.led.gpio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGPIOutputLed extends DefaultOnOffLed {

    private static final String PARAMETER_IDX = "idx";

    /**
     * Zero-based output index, filled from the parameters in linkToProperties.
     */
    private int idx;

    @DefaultListenable
    private BooleanProperty gpo;

    @DefaultListenable
    private BooleanProperty redundancyActive;

    @DefaultListenable
    private BooleanProperty madiToGpo;

    public AceGPIOutputLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        idx = (int) getParameters().get(PARAMETER_IDX);
        // Device property names are one-based, so idx 0 reads "gpiOutput1" and idx 3 reads
        // "gpiOutput4".
        PropertyFX gpoProperty = virtualDeviceFX.getProperty("gpiOutput" + (idx + 1) );
        gpo = new SimpleBooleanProperty(false);
        // The binding recomputes whenever the device property's value changes, so gpo always
        // mirrors the device.
        gpo.bind(Bindings.createBooleanBinding(
                () -> (Boolean) gpoProperty.getValue(Boolean.class),
                gpoProperty.valueProperty()
        ));


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Only the redundancy facade at index 0 is consulted, whatever this output's index is.
        MadiRedundancyFacade madi12RedundancyFacade = theFacade.getMadiRedundancyFacade(0);

        redundancyActive = new SimpleBooleanProperty(false);
        redundancyActive.bind(Bindings.createBooleanBinding(
                () -> {
                    ASMData.MadiRedundancy current = madi12RedundancyFacade.getMode();
                    // Any mode other than PRIORITY_OFF counts as active. This includes a null
                    // mode, because Objects.equals(null, PRIORITY_OFF) is false.
                    return !Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF);
                },
                madi12RedundancyFacade.modeProperty())
        );

        // This flag is one device-wide property, shared by every output LED rather than indexed
        // per output.
        PropertyFX madiToGpoProperty = virtualDeviceFX.getProperty("madiToGpo");

        madiToGpo = new SimpleBooleanProperty(false);
        madiToGpo.bind(Bindings.createBooleanBinding(
                () -> (Boolean) madiToGpoProperty.getValue(Boolean.class),
                madiToGpoProperty.valueProperty()
        ));

        setOnMouseClicked(event -> {
            boolean isRedundancyActive = redundancyActive.get();
            boolean isMadiToGpo = madiToGpo.get();
            // This lock condition must stay in step with the read-only test in updateStatus.
            if (isRedundancyActive && isMadiToGpo) {
                return;
            }

            // Toggles by reading the current device value and writing its negation, e.g. true
            // becomes false. The gpo binding then updates from the device change.
            boolean toSet = ! (boolean) gpoProperty.getValue(Boolean.class);
            gpoProperty.setValue(toSet);
        });

        wrap(virtualDeviceFX, gpoProperty);
    }

    @Override
    public void updateStatus() {
        boolean isGpoEnabled = gpo.get();
        setSelected(isGpoEnabled);

        boolean isRedundancyActive = redundancyActive.get();
        boolean isMadiToGpo = madiToGpo.get();
        // Locks the LED exactly when a click would be ignored.
        setReadOnly(isRedundancyActive && isMadiToGpo);
    }

}
