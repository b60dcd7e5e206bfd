/*
 * Shows, as read-only button text, which port of one EARS redundancy pair is carrying signal,
 * using device properties chosen by the button's EARS index. The index comes in through the
 * constructor's control parameters. linkToProperties must run before any status update, because it
 * reads that index back and links the priority, active, port, recovery-port and network-module
 * properties into the listenable fields. updateStatus submits the refresh to the shared RunOnce
 * service, and the submitted task moves internalUpdateStatus onto the JavaFX thread to compute and
 * set the text.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyEARSStatusPortReadOnlyBtn extends DefaultReadOnlyButton {

    /**
     * Stays 0 until linkToProperties copies it from the control parameters; the constructor only
     * stores it as a parameter.
     */
    private int earsIndex;

    /**
     * A value of zero means the port has no priority assigned, and the button then shows N/A.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> priority;

    /**
     * Holds 0, 1 or 2 to say whether this port, its backup or its recovery port is active; any
     * other value makes internalUpdateStatus throw IllegalStateException.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> active;

    @DefaultListenable
    private SimpleObjectProperty<Object> backupPort;

    @DefaultListenable
    private SimpleObjectProperty<Object> recoveryPort;

    /**
     * For MADI ports this stays a fresh empty property, and the status code never reads it for
     * them.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> module;

    private VirtualDeviceFX virtualDeviceFX;

    private ProdigyEARSPortEnum myPort;

    public ProdigyEARSStatusPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // Reads back the index stored by the constructor. Device property names are 1-based while
        // the index is 0-based, so index 3 reads earsPriority4, earsActive4, earsPort4 and
        // earsPortDr4.
        earsIndex = (int) getParameters().get("earsIndex");
        myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);

        // Priority property
        var priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsIndex + 1));
        priority = priorityProperty.valueProperty();
        // Active status property
        var activeProperty = virtualDeviceFX.getStatusProperty("earsActive" + (earsIndex + 1));
        active = activeProperty.valueProperty();
        // Backup/active port property
        var portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        backupPort = portProperty.valueProperty();
        // Recovery port property
        var drPortProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
        recoveryPort = drPortProperty.valueProperty();
        // Network module property
        module = new SimpleObjectProperty<>();
        // Non-MADI ports map two consecutive indexes to one module through integer division: index
        // 3 gives 3 / 2 = 1 and reads network1Module, and index 4 reads network2Module.
        if (!myPort.isMadi()) {
            int netModuleIdx = earsIndex / 2;
            PropertyFX netModuleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIdx + "Module");
            module = netModuleProperty.valueProperty();
        }
    }

    public void updateStatus() {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // The id combines this button and its index, so repeated calls from the same
                // button submit under one id, together with the 250L argument.
                return Objects.hash(ProdigyEARSStatusPortReadOnlyBtn.this, earsIndex);
            }

            @Override
            public void run() {
                // The computed text changes a JavaFX node, so the update has to run on the FX
                // thread.
                ThreadHelper.moveToFXThread(ProdigyEARSStatusPortReadOnlyBtn.this::internalUpdateStatus);
            }
        }, 250L);
    }

    private void internalUpdateStatus() {
        // Each property value is unboxed from Integer, so a null or non-Integer value throws here.
        int priority = (Integer) this.priority.get();
        if (priority == 0) {
            setText("N/A");
            return;
        }
        int activeValue = (Integer) active.get();
        int backupCode = (Integer) backupPort.get();
        int recoveryCode = (Integer) recoveryPort.get();
        boolean halfPort = false;
        // A backup code equal to this port's own index marks a half-port pairing, and the code is
        // moved to the next port. For example, index 4 with backup 4 becomes backup 5 with
        // halfPort true.
        if (backupCode == earsIndex) {
            backupCode = backupCode + 1;
            halfPort = true;
        }
        String description;
        switch (activeValue) {
            case 0 -> {
                // Own port is active
                boolean hideHalfPortDesc = false;
                int theActive = earsIndex;
                int theBackup = backupCode;
                if (!myPort.isMadi()) {
                    // MADI netbase and USB modules show no half-port description
                    int code = (Integer) module.get();
                    ProdigyData.NetworkSlot slotFromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    hideHalfPortDesc = slotFromCode.isMadiNetbase() || slotFromCode.isUSB();
                }
                ProdigyEARSPortEnum activePort = ProdigyEARSPortEnum.getFromCode(theActive);
                // Continuing the example: when index 4 is active with halfPort set, port 4's enum
                // is asked for description 5 - 1 = 4, which is the backup code before it was
                // bumped.
                if(hideHalfPortDesc) {
                    description = activePort.getDescription1();
                } else if (halfPort) {
                    description = activePort.getDescription(theBackup - 1);
                } else {
                    description = activePort.getDescription(theBackup);
                }
            }
            case 1 -> {
                // Back up port is active
                int theActive = backupCode;
                int theBackup = earsIndex;
                ProdigyEARSPortEnum activePort = ProdigyEARSPortEnum.getFromCode(theActive);
                // In the half-port case the bumped backup, 5, is the active port, and the
                // description uses this side's 4 + 1 = 5.
                if (halfPort) {
                    description = activePort.getDescription(theBackup + 1);
                } else {
                    description = activePort.getDescription(theBackup);
                }
            }
            case 2 -> {
                // Recovery is active
                int theActive = recoveryCode;
                int theBackup = earsIndex;
                ProdigyEARSPortEnum activePort = ProdigyEARSPortEnum.getFromCode(theActive);
                description = activePort.getDescription(theBackup);
            }
            default ->
                    throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
        }
        setText(description);
    }
}
