/*
 * Shows, on a small read-only button, how many channels the port manager reports as valid for
 * whichever port is currently the backup of one EARS port. linkToProperties chains two bindings:
 * the port's backup-port property drives a wrapper, and each time that wrapper is invalidated it
 * rebinds an integer to the manager's count for the new backup. updateStatus copies that integer
 * into the button text. setup must run before linkToProperties so the port is known, and
 * linkToProperties must run before updateStatus so the integer exists.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GUIHelper.AlvetroStyleClass;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSPortManagerFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSPortSizeBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public final static String PARAMETER_PORT = "port";
    private EARSPortEnum myPort;


    private ReadOnlyObjectWrapper<EARSPortEnum> backupPort;

    @DefaultListenable
    private ReadOnlyIntegerWrapper validChannelsFor;

    public Andiamo3EARSPortSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX,  EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The cast holds because the constructor stores an EARSPortEnum under this key.
        myPort = (EARSPortEnum)getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 36.0d, 25.0d);
        GUIHelper.addStyleClass(this, AlvetroStyleClass.NO_PADDING_BUTTON);

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        validChannelsFor = new ReadOnlyIntegerWrapper();

        // Reading getValue inside invalidated makes the wrapper valid again, so the next change of
        // the bound port fires invalidated again.
        backupPort = new ReadOnlyObjectWrapper<EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                EARSPortEnum backup = getValue();

                // The binding to the previous backup's count is released before binding to the
                // count for the new backup.
                validChannelsFor.unbind();
                validChannelsFor.bind(Andiamo3EARSPortManagerFacade.getInstance(virtualDeviceFX).getValidChannelsFor(backup));
            }
        };
        // Binding marks the wrapper invalid, which runs invalidated at once, so validChannelsFor
        // is already bound when this method returns.
        backupPort.bind(Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(this.myPort).portProperty());

    }

    public void updateStatus() {
        int size = validChannelsFor.get();

        // Concatenating with an empty string turns the count into text, e.g. 16 becomes "16".
        setText("" + size);
    }
}
