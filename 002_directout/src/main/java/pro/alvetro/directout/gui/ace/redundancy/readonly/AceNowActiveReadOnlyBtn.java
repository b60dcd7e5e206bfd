/*
 * Shows, as the text of a 115 by 25 read-only button, a description of where one port's EARS
 * redundancy currently runs. The port comes in through the constructor as the "port" control
 * parameter. linkToProperties reads it back and fetches the port's priority, active-state,
 * backup-port and recovery-port properties, plus the module of the slot mapped to the port, so it
 * must run before any update. updateStatus submits a job that moves to the FX thread and sets the
 * text from those properties.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceNowActiveReadOnlyBtn extends DefaultReadOnlyButton {

    /**
     * The constructor stores the port under this key and linkToProperties reads it back with the
     * same key.
     */
    public static final String PARAMETER_PORT = "port";

    private AceData.EARSPortEnum    myPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.EARSPriority>    priority;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.EARSActivePort>  active;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.EARSPortEnum>    backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.EARSPortEnum>    recoveryPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    public AceNowActiveReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast holds because the constructor stored an AceData.EARSPortEnum under this key.
        this.myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        this.priority       = earsFacade.priorityProperty();
        this.active         = earsFacade.activeStatusProperty();
        this.backupPort     = earsFacade.portProperty();
        this.recoveryPort   = earsFacade.portDRProperty();

        AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        // The port manager's conformity map gives the slot that carries this port; that slot's
        // module type decides the MAIN text for network ports.
        AceFacade.Slot mySlot = portManagerFacade.getConformityMap().get(myPort);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(mySlot);
        this.module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // The id combines this button and its port, so every call from the same button
                // submits under the same id.
                return Objects.hash(AceNowActiveReadOnlyBtn.this, AceNowActiveReadOnlyBtn.this.myPort);
            }

            @Override
            public void run() {
                // The text is changed on the FX thread, as JavaFX requires for nodes in a shown
                // scene.
                ThreadHelper.moveToFXThread(AceNowActiveReadOnlyBtn.this::internalUpdateStatus);
            }
        }, 250);
    }

    private void internalUpdateStatus() {
        AceData.EARSPriority priority = this.priority.get();
        // With EARS switched off the text is N/A and no other property is read.
        if (Objects.equals(priority, AceData.EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        AceData.EARSActivePort active = this.active.get();
        AceData.EARSPortEnum backupPort = this.backupPort.get();
        AceData.EARSPortEnum recoveryPort = this.recoveryPort.get();

        // A port whose backup port is itself is treated as a half port; only the BACKUP case uses
        // this flag.
        boolean halfPort = Objects.equals(backupPort, myPort);
        String description = null;
        switch (active) {
            case MAIN:
                //Redundancy tab ports description
                if (!this.myPort.isMadi()) {
                    //Which networks are on which slot?
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) this.module.get();

                    // MADI netbase and USB modules show the single-port description
                    boolean hideHalfPortDesc = currentModule.isMadiNetbase() ||
                            currentModule.isUSB();
                    // The break leaves the whole switch, so only other network modules and MADI
                    // ports reach the backup-coded description below.
                    if (hideHalfPortDesc) {
                        description = myPort.getDescription1();
                        break;
                    }
                }

                description = this.myPort.getDescription(backupPort.getCode());
                break;
            case BACKUP:
                int code = myPort.getCode();
                // For a half port the next code names the backup: code 4 becomes 5, and both the
                // port lookup and the description argument use 5. Otherwise the backup port is
                // described with this port's code.
                if (halfPort) {
                    code += 1;
                    backupPort = AceData.EARSPortEnum.getFromCode(code);
                }
                description = backupPort.getDescription(code);
                break;
            case RECOVERY:
                // In recovery, the recovery port is described with the backup port's code.
                description = recoveryPort.getDescription(backupPort.getCode());
                break;
        }

        // An active state outside these three cases leaves the description null, and null is
        // passed to setText as is.
        this.setText(description);
    }

}
