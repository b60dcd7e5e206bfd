/*
 * Shows how many trigger channels the current backup port of one EARS port has. The backup port is
 * followed through a bound wrapper. Each time it changes, the trigger-channel count is re-fetched
 * from the port manager, taking into account whether the backup is a half port. linkToProperties
 * must run after setup, because it uses the port read there. updateStatus prints the count as the
 * button text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private ProdigyMXData.EARSPortEnum myPort;
    /**
     * Bound to myPort's backup port; its invalidated hook swaps the source of triggerChannelsFor.
     */
    private ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> backupPort;

    @DefaultListenable private ReadOnlyIntegerWrapper triggerChannelsFor;

    public ProdigyMXEARSStatusChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36., 25.);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // Created before the wrapper, because binding the wrapper below runs invalidated, which
        // uses this field right away.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();
        backupPort = new ReadOnlyObjectWrapper<>(){
            @Override protected void invalidated() {
                super.invalidated();
                // The old binding is dropped first, because a bound property cannot simply be
                // rebound to a new count.
                triggerChannelsFor.unbind();

                // Reading the value here also revalidates the wrapper, so later changes to the
                // backup port fire invalidated again.
                ProdigyMXData.EARSPortEnum newBackupPort = get();
                boolean backupIsHalfPort = false;

                // If the port is its own backup, the half-port flag stays false.
                if (!Objects.equals(myPort, newBackupPort)){
                    // a backup port whose own backup is itself counts as a half port
                    ProdigyMXEARSFacade backupFacade = facade.getEARSFacade(newBackupPort);
                    ProdigyMXData.EARSPortEnum backupOfBackup = backupFacade.getPort();

                    if (Objects.equals(newBackupPort, backupOfBackup)){
                        backupIsHalfPort = true;
                    }
                }

                ProdigyMXEARSPortManagerFacade portManagerFacade = facade.getEarsPortManagerFacade();
                // The count comes from the port manager for the backup port and its half-port
                // flag.
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newBackupPort, backupIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };

        ProdigyMXEARSFacade earsFacade = facade.getEARSFacade(myPort);
        // Binding marks the wrapper invalid, so invalidated runs once here and the count is bound
        // even before the backup port first changes.
        backupPort.bind(earsFacade.portProperty());
    }

    public void updateStatus() {
        // The integer count is shown in decimal, for example 8 is shown as "8".
        setText(""+ triggerChannelsFor.get());
    }
}
