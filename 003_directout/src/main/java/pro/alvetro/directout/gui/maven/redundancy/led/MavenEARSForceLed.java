/*
 * An abstract LED for one EARS force value on one port. It is lit while the port's force equals
 * its activeOn value. A click sets that value, or clears it to NO_FORCE if it is already active.
 * Port, activeOn and label reach the base class as named control parameters. setup reads the port
 * and label, and linkToProperties reads activeOn and the facade's force property, so setup must
 * run before linkToProperties.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenEARSForceLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_ACTIVE_ON = "activeOn";
    public static final String PARAMETER_LABEL = "label";

    private MavenData.EARSPortEnum myPort;

    private MavenData.EARSForce activeOn;

    /**
     * Null until linkToProperties assigns it; updateStatus reads it.
     */
    private @DefaultListenable ReadOnlyObjectProperty<MavenData.EARSForce> force;

    public MavenEARSForceLed(
            VirtualDeviceFX virtualDeviceFX,
            MavenData.EARSPortEnum port,
            MavenData.EARSForce activeOn,
            String label
    ) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_PORT, port),
                new DefaultControlParameter(PARAMETER_ACTIVE_ON, activeOn),
                new DefaultControlParameter(PARAMETER_LABEL, label)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // Reads back the port given to the constructor; linkToProperties uses it to look up the
        // EARS facade.
        myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        // The standard text listener is dropped so the fixed label set below stays as the
        // displayed text.
        removeStandardTextListener();

        setShowText(true);

        String label = (String) getParameters().get(PARAMETER_LABEL);
        setText(label);
        getText().setFont(FontManager.getFont("Arial Bold", 12));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        force = earsFacade.forceProperty();
        // activeOn is read only here, so it stays null until linking and updateStatus compares
        // against it afterwards.
        activeOn = (MavenData.EARSForce) getParameters().get(PARAMETER_ACTIVE_ON);

        setOnMouseClicked(
                event -> {
                    // The force is read at click time, so the decision does not depend on when
                    // updateStatus last ran.
                    MavenData.EARSForce currentForce = force.get();
                    // Example with activeOn FORCE_MAIN: a current FORCE_MAIN becomes NO_FORCE,
                    // while FORCE_BACKUP or NO_FORCE becomes FORCE_MAIN. The M, B and DR LEDs of
                    // one port thus act as a radio group that can also be empty.
                    if(Objects.equals(currentForce, activeOn)) {
                        earsFacade.setForce(MavenData.EARSForce.NO_FORCE);
                    } else {
                        earsFacade.setForce(activeOn);
                    }
                }
        );
    }

    public void updateStatus() {
        MavenData.EARSForce force = this.force.get();
        // Objects.equals allows a null force, which lights no LED.
        boolean selected = Objects.equals(force, activeOn);
        setSelected(selected);
    }

}
