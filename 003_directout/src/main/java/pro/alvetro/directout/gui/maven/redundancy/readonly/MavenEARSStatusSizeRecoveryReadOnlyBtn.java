/*
 * Shows the valid channel count for the recovery port of this button's port, taken from
 * portDRProperty of that port's facade. linkToProperties binds an object wrapper to it and,
 * whenever it changes, rebinds an integer wrapper to the port manager's getValidChannelsFor for
 * the new port. updateStatus puts the count into the text. Unlike the recovery trigger-channel
 * button, no half-port check is made. setup, linkToProperties and updateStatus must run in that
 * order.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Button reflecting architecture element from its {@link MavenData#redundancyStatusData}.
 * Button shows size of the valid part of readout block.
 */
public class MavenEARSStatusSizeRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private MavenData.EARSPortEnum myPort;
    private ReadOnlyObjectWrapper<MavenData.EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ReadOnlyIntegerWrapper validChannelsFor;

    public MavenEARSStatusSizeRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        myPort = (MavenData.EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Fetched once and captured by the invalidated hook, so each rebind asks the same manager.
        MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        // Must exist before the bind below, which marks the wrapper invalid and runs invalidated
        // at once to set up the first inner binding.
        validChannelsFor = new ReadOnlyIntegerWrapper();
        recoveryPort = new ReadOnlyObjectWrapper<MavenData.EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                validChannelsFor.unbind();
                // Reading the recovery port here revalidates the wrapper, so later changes keep
                // firing invalidated.
                MavenData.EARSPortEnum newBackupPort = get();
                ReadOnlyIntegerProperty validChannels = portManagerFacade.getValidChannelsFor(newBackupPort);
                validChannelsFor.bind(validChannels);
            }
        };
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        recoveryPort.bind(earsFacade.portDRProperty());
    }

    public void updateStatus() {
        setText("" + validChannelsFor.get());
    }
}
