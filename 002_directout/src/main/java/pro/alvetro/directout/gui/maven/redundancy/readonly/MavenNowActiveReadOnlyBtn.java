/*
 * Shows, as read-only button text, which port description is currently active for one EARS port of
 * a Maven device. The port arrives as a control parameter. linkToProperties reads that parameter
 * back and binds the priority, active status, backup port, recovery port and slot module
 * properties from the device facades, so it must run before any status update. updateStatus
 * submits a run-once task that moves to the FX thread and rebuilds the text from those bound
 * properties.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSActivePort;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPortEnum;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPriority;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade.Slot;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenNowActiveReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    /**
     * Taken from the PARAMETER_PORT control parameter in linkToProperties, and null until that
     * method has run.
     */
    private EARSPortEnum myPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPriority> priority;
    @DefaultListenable
    private ReadOnlyObjectProperty<EARSActivePort> active;
    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPortEnum> recoveryPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> module;

    public MavenNowActiveReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();
        active = earsFacade.activeStatusProperty();
        backupPort = earsFacade.portProperty();
        recoveryPort = earsFacade.portDRProperty();
        MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        // The port manager's conformity map gives the slot this port belongs to. That slot's
        // module property later decides, in internalUpdateStatus, whether a network port hides the
        // half-port description.
        Slot mySlot = (Slot) portManagerFacade.getConformityMap().get(myPort);
        MavenSlotFacade slotFacade = theFacade.getSlotFacade(mySlot);
        module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        // The task id is the hash of this button and its port, so every call from the same button
        // yields the same id. The text update itself is moved onto the FX thread because setText
        // changes a scene node.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            public Integer getRunOnceRunnableId() {
                return Objects.hash(MavenNowActiveReadOnlyBtn.this, myPort);
            }

            public void run() {
                ThreadHelper.moveToFXThread(MavenNowActiveReadOnlyBtn.this::internalUpdateStatus);
            }
        }, 250);
    }

    /**
     * Priority EARS_OFF short-circuits to "N/A" without reading the other properties. Otherwise
     * the active status picks the text, and halfPort is true when the backup port is this same
     * port.
     */
    private void internalUpdateStatus() {
        EARSPriority priority = this.priority.get();
        if (Objects.equals(priority, EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }
        EARSActivePort active = this.active.get();
        EARSPortEnum backupPort = this.backupPort.get();
        EARSPortEnum recoveryPort = this.recoveryPort.get();
        boolean halfPort = Objects.equals(backupPort, myPort);
        String description = null;
        switch (active) {
            case MAIN:
                if (myPort.isMadi()) {
                    description = myPort.getDescription(backupPort.getCode());
                } else {
                    // For a network port, the slot's module is cast to NetworkSlot. MADI Netbase
                    // and USB modules show getDescription1, and any other module shows the
                    // description keyed by the backup port's code.
                    NetworkSlot currentModule = (NetworkSlot) module.get();
                    boolean hideHalfPortDesc = currentModule.isMadiNetbase() || currentModule.isUSB();
                    if (hideHalfPortDesc) {
                        description = myPort.getDescription1();
                    } else {
                        description = myPort.getDescription(backupPort.getCode());
                    }
                }
                break;
            case BACKUP:
                // Example: if this port has code 4 and is its own backup port, the code becomes 5
                // and the text comes from the port with code 5, described with code 5. Otherwise
                // the backup port is described with this port's code 4.
                int code = myPort.getCode();
                if (halfPort) {
                    code = code + 1;
                    backupPort = EARSPortEnum.getFromCode(code);
                }
                description = backupPort.getDescription(code);
                break;
            case RECOVERY:
                // In recovery, the recovery port is described with the backup port's code, the
                // same code the MAIN case uses.
                description = recoveryPort.getDescription(backupPort.getCode());
                break;
        }
        setText(description);
    }
}
