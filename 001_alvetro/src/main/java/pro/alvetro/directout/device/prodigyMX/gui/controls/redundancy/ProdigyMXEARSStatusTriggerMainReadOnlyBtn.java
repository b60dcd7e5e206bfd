/*
 * Shows the trigger state of this button's own EARS port. It is green "BLDS" when the BLDS status
 * is true, otherwise yellow "Pilot Tone" when the AP status is true, otherwise uncolored "N/A".
 * setup reads the port, linkToProperties takes both status properties from that port's EARS
 * facade, and updateStatus reads them. Each step uses fields set by the step before, so the calls
 * must run in that order.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusTriggerMainReadOnlyBtn extends EARSStatusBtn {
    public static final String PARAMETER_PORT = "port";

    //Initialized by setup
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    @DefaultListenable
    private ReadOnlyBooleanProperty blds;
    @DefaultListenable
    private ReadOnlyBooleanProperty ap;

    public ProdigyMXEARSStatusTriggerMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        // The facade is looked up with the port read in setup, so setup must have run first.
        ProdigyMXEARSFacade earsFacade = ProdigyMXFacade.getInstance(parent).getEARSFacade(myPort);

        blds = earsFacade.bldsStatusProperty();
        ap = earsFacade.apStatusProperty();
    }

    public void updateStatus() {
        boolean isBLDS = blds.get();
        boolean isAP = ap.get();

        // BLDS is checked first, so when both statuses are true the text is "BLDS", not "Pilot
        // Tone".
        if(isBLDS) {
            setGreen();
            setText("BLDS");
        }
        else if(isAP) {
            setYellow();
            setText("Pilot Tone");
        }
        else {
            // Neither status is set, so the color from a previous state is removed.
            removeColor();
            setText("N/A");
        }
    }

}
