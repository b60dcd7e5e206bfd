/*
 * Shows and toggles the 75 ohm termination of one word-clock output, chosen by the wckIdx
 * parameter. setup replaces the standard click handling with a handler that sends the inverted
 * termination state to the clock facade. linkToProperties fetches the termination property and
 * wraps the facade's domain element for it. updateStatus copies the property into the selected
 * state.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceWckTerminationLed extends DefaultOnOffLed {


    // STATIC CONTENT

    public static final String PARAMETER_INDEX = "wckIdx";

    // INSTANCE CONTENT

    // Wck term property
    @DefaultListenable
    private ReadOnlyBooleanProperty term75;

    // CONSTRUCTORS

    public AceWckTerminationLed(VirtualDeviceFX virtualDeviceFX, int wckIdx) {
        super(virtualDeviceFX,
                new DefaultControlParameter[] {
                        new DefaultControlParameter(PARAMETER_INDEX, wckIdx),
                });
    }

    /**
     * Swaps the standard click listener for one that writes through the facade. The click never
     * calls setSelected, so the LED changes only when updateStatus next reads term75.
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // remove existing listener
        removeStandardClickListener();
        // add click listener toggling the 75 Ohm termination
        setOnMouseClicked(event -> {
                // Clicks that arrive before linkToProperties has run are ignored, because term75
                // is still null.
                if (term75 == null) {
                    return;
                }
                int idx = (int) getParameters().get(PARAMETER_INDEX);

                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceClockFacade clockFacade = theFacade.getClockFacade();

                // The new value is the inverse of the current property value, not of what the LED
                // shows.
                boolean toSet = !term75.get();
                clockFacade.setWckOutTerm75(idx, toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) this.getParameters().get(PARAMETER_INDEX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // WCK Out term property
        term75 = clockFacade.wckOutTerm75Property(idx);

        // wrap properties
        wrap(virtualDeviceFX, new ComponentDomainElementFX[] {clockFacade.getWckOutTerm75ComponentDomainElementFX(idx)});
    }

    public void updateStatus() {
        // Reads term75 without a null check, so linkToProperties must have run first.
        boolean isTerm75 = term75.get();

        setSelected(isTerm75);
    }
}
