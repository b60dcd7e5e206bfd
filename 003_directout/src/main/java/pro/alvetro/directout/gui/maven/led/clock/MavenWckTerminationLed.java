/*
 * Shows and toggles the term75 setting of one WCK output, selected by the "wckIdx" parameter.
 * linkToProperties takes that setting's property from the clock facade, and updateStatus lights
 * the LED while it is true. A click writes the inverse value back through the facade instead of
 * changing the LED directly.
 */
package pro.alvetro.directout.gui.maven.led.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenWckTerminationLed extends DefaultOnOffLed {

    public static final String PARAMETER_INDEX = "wckIdx";
    @DefaultListenable
    private ReadOnlyBooleanProperty term75;

    public MavenWckTerminationLed(VirtualDeviceFX virtualDeviceFX, int wckIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The default click handling is removed first, so only the handler below reacts to clicks.
        removeStandardClickListener();
        this.setOnMouseClicked(event -> {
            // A click that arrives before linkToProperties has run, while term75 is still null, is
            // ignored.
            if (term75 == null) {
                return;
            }
            int idx = (int) getParameters().get(PARAMETER_INDEX);
            MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
            // The new value is the inverse of the property's current value. The LED is not set
            // here; updateStatus shows whatever term75 holds.
            boolean toSet = !term75.get();
            clockFacade.setWckOutTerm75(idx, toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        MavenClockFacade clockFacade =MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        term75 = clockFacade.wckOutTerm75Property(idx);
        wrap(virtualDeviceFX, clockFacade.getWckOutTerm75ComponentDomainElementFX(idx));
    }

    @Override
    public void updateStatus() {
        boolean isTerm75 = term75.get();
        setSelected(isTerm75);
    }
}
