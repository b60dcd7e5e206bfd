/*
 * Shows the number of valid channels of the current backup port of one EARS port. A wrapper bound
 * to myPort's backup port rebinds validChannelsFor to the port manager's count for each new backup
 * port. Unlike the trigger-channel buttons, no half-port check is made. setup must run before
 * linkToProperties, which uses the port read there. updateStatus shows the current count as the
 * button text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusSizeBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private ProdigyMXData.EARSPortEnum myPort;
    private ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> backupPort;

    /**
     * Always bound to the port manager's valid-channel count for whichever port is the backup at
     * that moment.
     */
    @DefaultListenable private ReadOnlyIntegerWrapper validChannelsFor;

    public ProdigyMXEARSStatusSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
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
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSPortManagerFacade portManagerFacade = mxFacade.getEarsPortManagerFacade();

        // Created before backupPort is bound, because the bind below calls invalidated right away.
        validChannelsFor = new ReadOnlyIntegerWrapper();
        backupPort = new ReadOnlyObjectWrapper<>(){
            @Override protected void invalidated() {
                super.invalidated();
                // Dropping the old binding first lets the wrapper move to the new backup port's
                // count.
                validChannelsFor.unbind();
                ProdigyMXData.EARSPortEnum newBackupPort = get();
                // get() both supplies the new port and revalidates the wrapper, so the next change
                // to the backup port triggers this hook again.
                ReadOnlyIntegerProperty validChannels = portManagerFacade.getValidChannelsFor(newBackupPort);
                validChannelsFor.bind(validChannels);
            }
        };

        // After this bind, every change to myPort's backup port moves the displayed count to the
        // new port.
        backupPort.bind(mxFacade.getEARSFacade(myPort).portProperty());
    }

    public void updateStatus() {
        // For example, a count of 16 is shown as "16".
        setText(""+ validChannelsFor.get());
    }
}
