/*
 * Builds the Prodigy panel for one EARS redundancy block. It loads a Prodigy layout, binds the
 * title to the block's port and fills the grid with controls for the main, backup and recovery
 * rows: priority, port, size, trigger, channel and force. For the NET 1 A and NET 2 A blocks, the
 * main and backup port cells each stack two controls and show only one of them, chosen by the
 * network module status or by the backup combo's half-port mode. Once the grid is filled, its
 * children are tied to availability and most are dimmed at priority zero. The block's properties
 * are then handed to the snapshot wrapper.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.redundancy.controls.EARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.redundancy.controls.force.EARSBackupForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.force.EARSMainForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSBackupPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSMainPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSOFFPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSXORPriorityOnOffLed;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSInfo extends EARSInfo {

    public ProdigyEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled) {
        // The layout path is resolved from the root of the plugin's class loader, not relative to
        // this package.
        super(virtualDeviceFX, earsBlockIndex, isSpilled, DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/EARSInfo.fxml"));
    }

    public ProdigyEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
        this(virtualDeviceFX, earsBlockIndex, false);
    }

    @Override
    protected void bindTitle() {
        // Recomputed whenever the port changes. For block 2 (NET_1_A), port 2 gives "NET 1 1st
        // Half" and port 3 gives "NET 1 A". The block index must be one of the enum codes 0 to 5.
        StringBinding titleString = Bindings.createStringBinding(() -> {
            int port = getPort();
            ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(earsBlockIndex);
            return fromCode.getDescription(port);
        }, portProperty());
        portName.textProperty().bind(titleString);
    }

    @Override
    protected void fillGrid() {
        // Kept in a variable so the loop below can find it, exempt it from dimming and give it
        // only the availability binding.
        EARSOFFPriorityOnOffLed earsoffPriorityOnOffLed = new EARSOFFPriorityOnOffLed(virtualDeviceFX, earsBlockIndex);
        container.add(earsoffPriorityOnOffLed, 0, 0);
        ProdigyEARSStatusPortReadOnlyBtn nowActive = new ProdigyEARSStatusPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
        container.add(nowActive, 1, 1);
        ProdigyEARSStatusIndicationPortReadOnlyBtn nowActiveStatus = new ProdigyEARSStatusIndicationPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
        container.add(nowActiveStatus, 3, 1);
        container.add(new EARSMainPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 4);
        container.add(new EARSBackupPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 5);
        container.add(new EARSXORPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 6);
        // PORT
        // NET 1 A and NET 2 A special
        if (earsBlockIndex == 2 || earsBlockIndex == 4) {
            int module = -1;
            ProdigyEARSPortEnum portEnum = ProdigyEARSPortEnum.getFromCode(earsBlockIndex);
            if (Objects.equals(portEnum, ProdigyEARSPortEnum.NET_1_A)) {
                module = 1;
            } else if (Objects.equals(portEnum, ProdigyEARSPortEnum.NET_2_A)) {
                module = 2;
            }
            // Net port combo box
            ProdigyEARSNetMainPortCmb halfPortCmb = new ProdigyEARSNetMainPortCmb(virtualDeviceFX, earsBlockIndex);
            // ReadOnly Btn
            ProdigyEARSMainPortReadOnlyBtn stdCmb = new ProdigyEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
            StackPane mainPane = new StackPane(halfPortCmb, stdCmb);
            // Block 2 gives module 1, so the status read is network1Module. When that slot is a
            // MADI-to-Netbase slot, the read-only button shows in place of the net port combo.
            PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + module + "Module");
            BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(() -> {
                Integer code = networkModuleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                return fromCode.isMadi2Netbase();
            }, networkModuleProperty.valueProperty());
            // Binding managed as well as visible keeps the hidden control from taking layout space
            // in the shared cell.
            halfPortCmb.visibleProperty().bind(slotIsMadiNetbase.not());
            halfPortCmb.managedProperty().bind(slotIsMadiNetbase.not());
            stdCmb.visibleProperty().bind(slotIsMadiNetbase);
            stdCmb.managedProperty().bind(slotIsMadiNetbase);
            container.add(mainPane, 1, 4);
            ProdigyEARSBackupPortCmb backupCmb = new ProdigyEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex);
            ProdigyEARSHalfPortReadOnlyBtn halfPortBtn = new ProdigyEARSHalfPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
            StackPane backupPane = new StackPane(backupCmb, halfPortBtn);
            // The backup cell switches on the combo's own half-port mode: the combo shows when it
            // is off, the read-only half-port button when it is on.
            backupCmb.visibleProperty().bind(backupCmb.halfPortMode().not());
            backupCmb.managedProperty().bind(backupCmb.halfPortMode().not());
            halfPortBtn.visibleProperty().bind(backupCmb.halfPortMode());
            halfPortBtn.managedProperty().bind(backupCmb.halfPortMode());
            container.add(backupPane, 1, 5);
        } else {
            // Other ports have a fixed main port label and only an editable backup port.
            container.add(new ProdigyEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 1, 4);
            container.add(new ProdigyEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex), 1, 5);
        }
        // Kept in a variable because its recoveryDisabled state decides whether the recovery row's
        // status and force controls are shown.
        ProdigyEARSRecoveryPortCmb drPortLed = new ProdigyEARSRecoveryPortCmb(virtualDeviceFX, earsBlockIndex);
        container.add(drPortLed, 1, 7);
        // SIZE
        container.add(new ProdigyEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 2, 4);
        container.add(new ProdigyEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 2, 5);
        ProdigyEARSStatusSizeRecoveryReadOnlyBtn drStatusSizeLed = new ProdigyEARSStatusSizeRecoveryReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
        container.add(drStatusSizeLed, 2, 7);
        // TRIGGER
        container.add(new EARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 3, 4);
        container.add(new ProdigyEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 3, 5);
        ProdigyEARSStatusTriggerRecoveryReadOnlyBtn drStatusTriggerLed = new ProdigyEARSStatusTriggerRecoveryReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
        container.add(drStatusTriggerLed, 3, 7);
        // CH
        container.add(new ProdigyEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 4, 4);
        container.add(new ProdigyEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 4, 5);
        ProdigyEARSStatusChannelRecoveryReadOnlyBtn drStatusChannelLed = new ProdigyEARSStatusChannelRecoveryReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
        container.add(drStatusChannelLed, 4, 7);
        // FORCE
        container.add(new EARSMainForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 4);
        container.add(new EARSBackupForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 5);
        ProdigyEARSRecoveryForceOnOffLed drForceBtn = new ProdigyEARSRecoveryForceOnOffLed(virtualDeviceFX, earsBlockIndex);
        container.add(drForceBtn, 5, 7);
        // dim controls when priority == 0
        BooleanBinding active = Bindings.createBooleanBinding(() -> {
            return !Objects.equals(getPriority(), 0);
        }, priorityProperty());
        DoubleBinding opacityBinding = Bindings.when(active).then(1D).otherwise(0.35D);

        for (Node child : container.getChildren()) {
            // The title pane is skipped, so it stays visible and is never dimmed.
            if (Objects.equals(child, titleStackPane)) {
                continue;
            }
            // The OFF priority LED gets only the availability binding and skips the opacity
            // binding, so it stays fully opaque at priority 0.
            if (Objects.equals(child, earsoffPriorityOnOffLed)) {
                child.visibleProperty().bind(available);
                continue;
            }
            // The recovery status and force controls show only while recovery is enabled and the
            // block is available. The recovery port combo itself falls into the else branch.
            if (Objects.equals(child, drStatusSizeLed) ||
                    Objects.equals(child, drStatusTriggerLed) ||
                    Objects.equals(child, drStatusChannelLed) ||
                    Objects.equals(child, drForceBtn)) {
                child.visibleProperty().bind(Bindings.and(drPortLed.recoveryDisabled().not(), available));
            } else {
                child.visibleProperty().bind(available);
            }
            child.opacityProperty().bind(opacityBinding);
        }
        // Runs last so the wrapper receives the fully populated container.
        initSnapshot();
    }

    @Override
    protected void initSnapshot() {
        // The property names take a 1-based suffix, so block 0 wraps earsPriority1, earsPort1,
        // earsForce1 and earsPortDr1.
        SnapshotComponentWrapper.wrap(virtualDeviceFX,
                new ComponentDomainElementFX[]{
                        virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1)),
                        virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1)),
                        virtualDeviceFX.getProperty("earsForce" + (earsBlockIndex + 1)),
                        virtualDeviceFX.getProperty("earsPortDr" + (earsBlockIndex + 1))
                },
                this,
                new Node[]{container}
        );
    }

}
