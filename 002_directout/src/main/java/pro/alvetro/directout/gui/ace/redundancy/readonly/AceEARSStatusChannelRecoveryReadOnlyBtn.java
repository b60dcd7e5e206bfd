/*
 * A 36x25 read-only button showing the trigger-channel count for the port named by the DR property
 * of its own port's EARS facade. linkToProperties() binds an object wrapper to portDRProperty().
 * On each change, the wrapper's invalidated() hook drops the old binding, decides whether the
 * named port is a half port, fetches the matching count from the port manager and binds
 * triggerChannelsFor to it. updateStatus() shows the value as text, so setup() and then
 * linkToProperties() must run before it.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusChannelRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyIntegerWrapper triggerChannelsFor;

    /**
     * Mirrors the facade's DR port. Its invalidated() override moves triggerChannelsFor to the
     * right count.
     */
    private ReadOnlyObjectWrapper<AceData.EARSPortEnum> recoveryPort;

    private AceData.EARSPortEnum myPort;

    public AceEARSStatusChannelRecoveryReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                                   final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Ready to use parameters
        myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 36, 25);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Must exist before recoveryPort is bound below, because that binding runs the hook
        // straight away and the hook unbinds and rebinds this field.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();

        recoveryPort = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Releases the previous port's count before the new binding is made.
                AceEARSStatusChannelRecoveryReadOnlyBtn.this.triggerChannelsFor.unbind();
                AceData.EARSPortEnum newRecoveryPort = get();

                // No comparison with this button's own port is made, unlike the backup button. A
                // DR port counts as half whenever its own facade names it. For example, DR port C
                // whose facade names C gives true, and naming D gives false.
                boolean recoveryIsHalfPort = false;
                AceEARSFacade recoveryFacade = theFacade.getEARSFacade(newRecoveryPort);
                AceData.EARSPortEnum backupOfRecovery = recoveryFacade.getPort();
                if (Objects.equals(newRecoveryPort, backupOfRecovery)) {
                    recoveryIsHalfPort = true;
                }

                AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newRecoveryPort,
                        recoveryIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        // Binding sets the initial DR port and runs invalidated() once, so the count is bound
        // immediately.
        recoveryPort.bind(earsFacade.portDRProperty());
    }

    public void updateStatus() {
        // Shows the currently bound count as decimal text, so 16 becomes "16".
        setText("" + triggerChannelsFor.get());

    }
}
