/*
 * Shows, as the button's text, the number of valid channels the port manager reports for one EARS
 * port. setup reads the port from the control parameters, and linkToProperties needs that port to
 * fetch the count from Andiamo3EARSPortManagerFacade, so setup must run first. updateStatus then
 * writes the current value.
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

public class Andiamo3EARSPortSizeMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private Andiamo3Data.EARSPortEnum myPort;

    /**
     * Live count from the port manager for myPort; updateStatus reads it on every call rather than
     * keeping a copy.
     */
    @DefaultListenable
    private ObservableIntegerValue validChannelsFor;


    public Andiamo3EARSPortSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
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
        this.validChannelsFor = Andiamo3EARSPortManagerFacade.getInstance(virtualDeviceFX).getValidChannelsFor(this.myPort);
    }

    public void updateStatus() {
        int size = this.validChannelsFor.get();
        // Concatenating with an empty string renders the int in decimal, so a count of 16 shows as
        // "16".
        setText("" + size);
    }
}
