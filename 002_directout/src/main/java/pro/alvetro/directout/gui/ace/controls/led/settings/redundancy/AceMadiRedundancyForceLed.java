/*
 * Shows and toggles one forced source choice for a MADI pair's redundancy. Each LED holds a
 * reference force mode and a pair index as parameters. linkToProperties binds a local wrapper to
 * that pair's force-source property. A click sets the reference mode, or FORCE_OFF if it is
 * already active. updateStatus lights the LED only while the current force mode equals its
 * reference, so several LEDs for one pair act as a group where at most one is lit.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData.ForceMadiRedundancy;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiRedundancyForceLed extends DefaultOnOffLed {

    /**
     * Key for the force mode this LED stands for; it is set once in the constructor and read on
     * each click and update.
     */
    public static final String PARAMETER_MODE = "refMode";
    private static final String PARAMETER_MADI_PAIR = "madiPair";

    /**
     * Filled in by linkToProperties; the click handler depends on it naming the right pair.
     */
    private int madiPair;

    @DefaultListenable
    private ReadOnlyObjectWrapper<ForceMadiRedundancy> forceSourceMode;

    public AceMadiRedundancyForceLed(VirtualDeviceFX virtualDeviceFX, ForceMadiRedundancy refMode, int madiPair) {
        super(virtualDeviceFX, new DefaultControlParameter[] {new DefaultControlParameter(PARAMETER_MODE, refMode),
                                                                    new DefaultControlParameter(PARAMETER_MADI_PAIR, madiPair)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        setOnMouseClicked(e->{
            // Until linkToProperties has created the wrapper, clicks are ignored.
            if (forceSourceMode == null) return;

            final ForceMadiRedundancy currentMode = forceSourceMode.get();
            final ForceMadiRedundancy refMode = (ForceMadiRedundancy) getParameters().get(PARAMETER_MODE);

            // If the current mode is FORCE_A and the reference is FORCE_A, the click sends
            // FORCE_OFF; if it is FORCE_OFF, the click sends FORCE_A.
            boolean refSelected = Objects.equals(currentMode, refMode);
            ForceMadiRedundancy toSet;
            if (refSelected) toSet = ForceMadiRedundancy.FORCE_OFF;
            else toSet = refMode;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
            // The LED changes only when the bound facade property reports the new force source.
            redundancyFacade.setForceSource(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiPair = (int)getParameters().get(PARAMETER_MADI_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);

        // FORCE_OFF is only a start value; the binding replaces it with the facade's current
        // value.
        forceSourceMode = new ReadOnlyObjectWrapper<>(ForceMadiRedundancy.FORCE_OFF);
        forceSourceMode.bind(redundancyFacade.forceSourceProperty());
    }

    @Override
    public void updateStatus() {
        final ForceMadiRedundancy refMode = (ForceMadiRedundancy) getParameters().get(PARAMETER_MODE);
        final ForceMadiRedundancy currentMode = forceSourceMode.get();
        // Objects.equals also handles a null current mode, which leaves the LED unselected.
        final boolean selected = Objects.equals(refMode, currentMode);
        setSelected(selected);
    }
}
