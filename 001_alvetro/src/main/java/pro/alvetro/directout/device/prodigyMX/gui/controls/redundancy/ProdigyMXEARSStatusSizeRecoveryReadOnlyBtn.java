/*
 * Shows the valid channel count of whichever port this button's EARS port currently names in its
 * portDRProperty. linkToProperties binds a local wrapper to that property. Each time the wrapper
 * is invalidated, it moves the binding of validChannelsFor to the port manager's count for the
 * newly named port. The shown count therefore follows both a change of port and a change of that
 * port's count. Calls must run in the order setup, linkToProperties, updateStatus.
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

public class ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn extends DefaultReadOnlyButton {
    public static final String PARAMETER_PORT = "port";

    //Initialized by setup
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    private ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ReadOnlyIntegerWrapper validChannelsFor;

    public ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(parent);
        ProdigyMXEARSPortManagerFacade portManagerFacade = mxFacade.getEarsPortManagerFacade();

        //Rebind the valid channel count whenever the recovery port changes
        validChannelsFor = new ReadOnlyIntegerWrapper();
        // invalidated runs only when the wrapper goes from valid to invalid, which happens when
        // the bound portDRProperty changes.
        recoveryPort = new ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                // Drops the binding to the previous port's count before binding to the new port's
                // count.
                ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn.this.validChannelsFor.unbind();

                // Update valid channels
                ProdigyMXData.EARSPortEnum newBackupPort = get();
                ReadOnlyIntegerProperty validChannelsProperty = portManagerFacade.getValidChannelsFor(newBackupPort);
                ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn.this.validChannelsFor.bind(validChannelsProperty);
            }
        };
        // Binding marks the wrapper invalid at once, so invalidated runs right here and binds
        // validChannelsFor before updateStatus is ever called.
        recoveryPort.bind(mxFacade.getEARSFacade(myPort).portDRProperty());
    }

    public void updateStatus() {
        // Reads the count of the port currently named as recovery port, for example 64 shows as
        // "64".
        setText(validChannelsFor.get() + "");
    }

}
