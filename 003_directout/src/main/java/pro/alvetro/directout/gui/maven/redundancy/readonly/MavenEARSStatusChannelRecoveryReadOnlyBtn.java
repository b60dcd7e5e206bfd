/*
 * Shows the trigger channel count for the recovery port assigned to this button's port, read from
 * portDRProperty of that port's facade. linkToProperties binds an object wrapper to that property
 * and, on each change, rebinds an integer wrapper to the port manager's count for the new recovery
 * port. updateStatus puts the count into the text. setup, linkToProperties and updateStatus must
 * run in that order, each using a field the previous one sets.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.Objects;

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
 * Button shows number of trigger blocks in the channel.
 */
public class MavenEARSStatusChannelRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private MavenData.EARSPortEnum myPort;
    private ReadOnlyObjectWrapper<MavenData.EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ReadOnlyIntegerWrapper triggerChannelsFor;

    public MavenEARSStatusChannelRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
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
        // Must exist before the wrapper is bound, because binding marks the wrapper invalid and
        // runs invalidated at once, which unbinds and binds this field.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();
        recoveryPort = new ReadOnlyObjectWrapper<MavenData.EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                triggerChannelsFor.unbind();
                // Reading the value revalidates the wrapper, so later changes of the recovery port
                // keep firing invalidated.
                MavenData.EARSPortEnum newRecoveryPort = get();
                // The recovery is a half port when its own port points back to itself
                boolean recoveryIsHalfPort = false;
                // Unlike the backup button, this lookup runs even when the recovery port equals
                // this button's own port, so the flag can be true in that case too.
                MavenEARSFacade recoveryFacade = theFacade.getEARSFacade(newRecoveryPort);
                MavenData.EARSPortEnum backupOfRecovery = recoveryFacade.getPort();
                if (Objects.equals(newRecoveryPort, backupOfRecovery)) {
                    recoveryIsHalfPort = true;
                }
                MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
                // The two-argument form receives the flag; for example, a recovery port whose
                // facade reports itself as its port passes true.
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newRecoveryPort, recoveryIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        recoveryPort.bind(earsFacade.portDRProperty());
    }

    public void updateStatus() {
        setText("" + triggerChannelsFor.get());
    }
}
