/*
 * Shows and selects one redundancy mode for a MADI pair, with each LED bound to a reference mode.
 * linkToProperties reads the pair index and binds a local wrapper to that pair's mode property. A
 * click always asks the facade for the reference mode and never turns it off, so LEDs for the same
 * pair act like radio buttons. updateStatus lights only the LED whose reference equals the current
 * mode.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiRedundancyLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODE = "refMode";
    private static final String PARAMETER_MADI_PAIR = "madiPair";

    /**
     * Set from the parameters in linkToProperties and used by the click handler to pick the pair's
     * facade.
     */
    private int madiPair;

    @DefaultListenable
    private ReadOnlyObjectWrapper<MadiRedundancy> redundancyMode;

    public AceMadiRedundancyLed(VirtualDeviceFX virtualDeviceFX, MadiRedundancy refMode, int madiPair) {
        super(virtualDeviceFX, 25, new DefaultControlParameter[] {new DefaultControlParameter(PARAMETER_MODE, refMode),
                                                                new DefaultControlParameter(PARAMETER_MADI_PAIR, madiPair)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(e->{
            // No action is taken before linkToProperties has created and bound the wrapper.
            if (redundancyMode == null) return;

            final MadiRedundancy refMode = (MadiRedundancy) getParameters().get(PARAMETER_MODE);

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
            // Clicking an already active mode sends the same mode again; there is no toggle back
            // to off.
            redundancyFacade.setMode(refMode);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiPair = (int)getParameters().get(PARAMETER_MADI_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);

        // PRIORITY_OFF is only a start value; the binding takes the facade's mode from now on.
        redundancyMode = new ReadOnlyObjectWrapper<>(MadiRedundancy.PRIORITY_OFF);
        redundancyMode.bind(redundancyFacade.modeProperty());
    }

    @Override
    public void updateStatus() {
        final MadiRedundancy refMode = (MadiRedundancy) getParameters().get(PARAMETER_MODE);
        final MadiRedundancy currentMode = redundancyMode.get();
        // For example, with reference PRIORITY_XOR, this LED is lit only while the facade's mode
        // is PRIORITY_XOR.
        final boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }
}
