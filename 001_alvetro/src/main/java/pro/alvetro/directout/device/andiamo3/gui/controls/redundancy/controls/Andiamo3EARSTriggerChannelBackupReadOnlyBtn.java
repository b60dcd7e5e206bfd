/*
 * Shows how many trigger channels are available on the port that backs up an EARS port.
 * linkToProperties binds a private wrapper to that port's backup-port property. Whenever the
 * wrapper is invalidated, it rebinds triggerChannelsFor to the port manager's count for the new
 * backup, doubled when NET_A backs itself up. updateStatus only copies the current count into the
 * text.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSPortManagerFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSTriggerChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private Andiamo3Data.EARSPortEnum myPort;
    @DefaultListenable
    private ReadOnlyObjectWrapper<Andiamo3Data.EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyIntegerWrapper triggerChannelsFor;

    public Andiamo3EARSTriggerChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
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
        // Created before backupPort is bound, because binding runs invalidated at once and that
        // override rebinds this wrapper.
        this.triggerChannelsFor = new ReadOnlyIntegerWrapper();
        // rebinds the trigger channel count whenever the backup port changes
        this.backupPort = new ReadOnlyObjectWrapper<Andiamo3Data.EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Reading the value here makes the wrapper valid again, so the next change of the
                // bound port invalidates it again and triggers another rebind.
                Andiamo3Data.EARSPortEnum backup = getValue();

                // Drops the binding to the previous backup's count before binding to the new one.
                triggerChannelsFor.unbind();
                ObservableIntegerValue tmp = Andiamo3EARSPortManagerFacade.getInstance(virtualDeviceFX).getTriggerChannelsFor(backup);
                if (Objects.equals(myPort, Andiamo3Data.EARSPortEnum.NET_A) && Objects.equals(backup, myPort)) {
                    // Example: NET_A backing itself up with a count of 8 shows 16.
                    triggerChannelsFor.bind(Bindings.multiply(tmp, 2));
                } else {
                    triggerChannelsFor.bind(tmp);
                }
            }
        };

        // Depends on myPort, which setup sets, so setup must run before this method.
        this.backupPort.bind(Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(this.myPort).portProperty());
    }

    public void updateStatus() {
        int pos = this.triggerChannelsFor.get();
        setText("" + pos);
    }
}
