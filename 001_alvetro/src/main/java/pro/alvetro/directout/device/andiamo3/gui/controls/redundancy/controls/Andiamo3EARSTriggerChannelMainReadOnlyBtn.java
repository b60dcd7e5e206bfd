/*
 * Shows the trigger channel count the port manager reports for one EARS port itself, the main-side
 * counterpart of the backup trigger channel button. setup stores the port from the control
 * parameters, linkToProperties fetches the count once for that port, and updateStatus prints its
 * current value.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSTriggerChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private Andiamo3Data.EARSPortEnum myPort;

    /**
     * Bound once to myPort; unlike the backup variant it is never rebound, since myPort is only
     * assigned in setup.
     */
    @DefaultListenable
    private ObservableIntegerValue triggerChannelsFor;


    public Andiamo3EARSTriggerChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.triggerChannelsFor = Andiamo3EARSPortManagerFacade.getInstance(virtualDeviceFX).getTriggerChannelsFor(this.myPort);
    }

    public void updateStatus() {
        // Read on every call, so the text follows the port manager's current value.
        int size = this.triggerChannelsFor.get();
        setText("" + size);
    }
}
