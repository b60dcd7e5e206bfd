/*
 * Shows which detection, BLDS or pilot tone, is present on an EARS port itself, as the trigger
 * status of the main side. setup stores the port from the control parameters, linkToProperties
 * then reads the BLDS and pilot-tone properties of that port's own facade, and updateStatus turns
 * their current values into text and colour.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSStatusTriggerMainReadOnlyBtn extends EARSStatusBtn {

    public static final String PARAMETER_PORT = "port";

    private Andiamo3Data.EARSPortEnum myPort;
    /**
     * Taken directly from this port's facade, so no index lookup or self-backup shift is needed,
     * unlike the backup status button.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty blds;
    @DefaultListenable
    private ReadOnlyBooleanProperty ap;

    public Andiamo3EARSStatusTriggerMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    /**
     * Must run after setup, since it resolves the facade from myPort.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        Andiamo3EARSFacade earsFacade = andiamo3Facade.getEARSFacade(this.myPort);
        this.blds = earsFacade.bldsStatusProperty();
        this.ap = earsFacade.apStatusProperty();
    }

    public void updateStatus() {
        boolean blds = this.blds.get();
        boolean ap = this.ap.get();
        // BLDS takes precedence: both flags set shows a green BLDS, pilot tone alone shows a
        // yellow Pilot Tone, and neither shows N/A with no colour.
        if (blds) {
            setGreen();
            setText("BLDS");
        } else if (ap) {
            setYellow();
            setText("Pilot Tone");
        } else {
            removeColor();
            setText("N/A");
        }
    }
}
