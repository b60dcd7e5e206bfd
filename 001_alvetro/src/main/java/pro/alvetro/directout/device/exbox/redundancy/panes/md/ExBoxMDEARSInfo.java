/*
 * Lays out one EARS redundancy block for the MD device variant by overriding the base info pane's
 * grid fill and its control factory methods, so each cell gets an MD-specific control. fillGrid
 * puts priority LEDs in column 0, the now-active port and its status in row 1, and the main and
 * backup ports in rows 4 and 5 across columns 1 to 5 (port, size, trigger, channel, force). Block
 * index 3 gets a net main-port combo and a backup cell that switches between a combo and a
 * half-port button. Every child except the title is then tied to the shared available and priority
 * properties, and initSnapshot runs last.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes.md;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.exbox.redundancy.controls.AbstractExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSHalfPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSNetMainPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.md.ExBoxMDEARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.panes.ExBoxEARSInfo;
import pro.alvetro.directout.redundancy.controls.EARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.redundancy.controls.force.EARSBackupForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.force.EARSMainForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSBackupPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSMainPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSOFFPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSXORPriorityOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Subclass that changes only what goes into each cell; the grid container, title pane, available
 * flag and priority property all come from ExBoxEARSInfo.
 */
public class ExBoxMDEARSInfo  extends ExBoxEARSInfo {

    /**
     * Both constructors only forward to the superclass; what isSpilled changes is decided there.
     */
    public ExBoxMDEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled) {
        super(virtualDeviceFX, earsBlockIndex, isSpilled);
    }

    public ExBoxMDEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
        super(virtualDeviceFX, earsBlockIndex);
    }

    /**
     * Column layout: 0 holds LEDs, 1 the port, 2 the size, 3 the trigger, 4 the channel, 5 the
     * force LED; rows 2 and 3 get nothing here.
     */
    @Override
    protected void fillGrid() {
        // === Row 0 (PRIORITY) ===
        EARSOFFPriorityOnOffLed earsoffPriorityOnOffLed = new EARSOFFPriorityOnOffLed(virtualDeviceFX, earsBlockIndex);
        // Kept in a local so the loop below can single it out and leave its opacity unbound.
        container.add(earsoffPriorityOnOffLed, 0, 0);

        // === Row 1 (NOW ACTIVE) ===
        ExBoxEARSStatusPortReadOnlyBtn nowActive = getNowActiveBtn();
        container.add(nowActive, 1, 1);
        ExBoxEARSStatusIndicationPortBtn nowActiveStatus = getNowActiveStatusBtn();
        container.add(nowActiveStatus, 3, 1);

        // === Row 4 (MAIN) ===
        container.add(new EARSMainPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 4);
        // === Row 5 (BACKUP) ===
        container.add(new EARSBackupPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 5);
        // === Row 6 (XOR) ===
        container.add(new EARSXORPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 6);

        // Index 3 is the block the MD main tab builds as its net port; indexes 0 to 2 take the
        // else branch.
        if (earsBlockIndex == 3) {
            // NET port: backup is a combo box, or a read-only button in half-port mode.
            container.add(new ExBoxMDEARSNetMainPortCmb(virtualDeviceFX, earsBlockIndex), 1, 4);

            // The cast holds because getBackupPortCmb in this class returns an
            // ExBoxMDEARSBackupPortCmb; an override returning another combo type would throw
            // ClassCastException here.
            ExBoxMDEARSBackupPortCmb backupCmb = (ExBoxMDEARSBackupPortCmb) getBackupPortCmb();
            ExBoxMDEARSHalfPortReadOnlyBtn halfPortBtn =
                    new ExBoxMDEARSHalfPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
            // Both controls share one grid cell through the StackPane, and the bindings below keep
            // exactly one of them shown.
            StackPane backupPane = new StackPane(backupCmb, halfPortBtn);

            // Dual-mode: show combo in normal mode, button in half-port mode
            backupCmb.visibleProperty().bind(backupCmb.halfPortMode().not());
            // Binding managed as well as visible keeps the hidden control out of the StackPane's
            // layout, so it does not affect the cell's size.
            backupCmb.managedProperty().bind(backupCmb.halfPortMode().not());
            halfPortBtn.visibleProperty().bind(backupCmb.halfPortMode());
            halfPortBtn.managedProperty().bind(backupCmb.halfPortMode());

            // Only the StackPane is a direct grid child, so the loop below binds its visibility
            // and opacity rather than those of the two inner controls, whose visibility stays on
            // halfPortMode.
            container.add(backupPane, 1, 5);
        } else {
            // Other blocks use the plain main port button and backup combo from the factory
            // methods.
            container.add(getMainPortBtn(),    1, 4);
            container.add(getBackupPortCmb(),  1, 5);
        }
        // Each factory call builds a new control, so every getter is called exactly once per
        // fillGrid.
        container.add(getMainPortSizeBtn(),     2, 4);
        container.add(getBackupPortSizeBtn(),   2, 5);
        container.add(getMainStatusTriggerBtn(),3, 4);
        container.add(getBackupStatusTriggerBtn(), 3, 5);
        container.add(getMainStatusChannelBtn(),4, 4);
        container.add(getBackupStatusChannelBtn(), 4, 5);
        container.add(new EARSMainForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 4);
        container.add(new EARSBackupForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 5);

        // Set up opacity and visibility
        BooleanBinding active = Bindings.createBooleanBinding(
                () -> !Objects.equals(getPriority(), 0),
                new Observable[]{priorityProperty()}
        );
        // Example: a priority of 0 makes active false and dims the bound children to 0.35; a
        // priority of 2 gives 1.0. A null priority is not equal to 0, so it counts as active.
        DoubleBinding opacityBinding = Bindings.when(active).then(1.0).otherwise(0.35);

        // Walks every grid child, including any the superclass added, so new controls must be
        // added before this loop to get the bindings.
        for (Node child : container.getChildren()) {
            // The title pane keeps its own visibility and opacity.
            if (Objects.equals(child, titleStackPane)) continue;
            if (Objects.equals(child, earsoffPriorityOnOffLed)) {
                // The OFF priority LED hides with the rest when the block is unavailable but stays
                // at full opacity while the priority is 0.
                child.visibleProperty().bind(available);
                continue;
            }
            child.visibleProperty().bind(available);
            child.opacityProperty().bind(opacityBinding);
        }
        // Runs after every child is placed and bound, so it sees the finished grid.
        initSnapshot();
    }

    /**
     * Each factory override returns an MD-specific subclass of the base return type, built for
     * this block index.
     */
    @Override protected ExBoxEARSStatusPortReadOnlyBtn getNowActiveBtn() {
        return new ExBoxMDEARSStatusPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override protected ExBoxEARSStatusIndicationPortBtn getNowActiveStatusBtn() {
        return new ExBoxMDEARSStatusIndicationPortBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override
    protected AbstractExBoxEARSBackupPortCmb<?> getBackupPortCmb() {
        return new ExBoxMDEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex);
    }
    @Override  protected ExBoxEARSStatusSizeMainReadOnlyBtn getMainPortSizeBtn() {
        return new ExBoxMDEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override  protected ExBoxEARSStatusSizeBackupReadOnlyBtn getBackupPortSizeBtn() {
        return new ExBoxMDEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override protected EARSStatusTriggerMainReadOnlyBtn getMainStatusTriggerBtn() {
        return new ExBoxMDEARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override protected ExBoxEARSStatusTriggerBackupReadOnlyBtn getBackupStatusTriggerBtn() {
        return new ExBoxMDEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override protected ExBoxEARSStatusChannelMainReadOnlyBtn getMainStatusChannelBtn() {
        return new ExBoxMDEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    @Override protected ExBoxEARSStatusChannelBackupReadOnlyBtn getBackupStatusChannelBtn() {
        return new ExBoxMDEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
}
