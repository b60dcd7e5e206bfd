/*
 * Builds the redundancy (EARS) info pane for one EARS port of an Andiamo3 device by loading a
 * layout and filling its grid with LEDs, combo boxes and read-only buttons tied to that port.
 * bindProperties resolves the port enum and mirrors the facade's priority and port enums as
 * integer codes, which bindTitle and fillGrid then use. fillGrid needs the myPort and halfPortMode
 * fields that bindProperties sets, so bindProperties must run first. For NET_A, the backup column
 * swaps between a combo box and a half-port button depending on the port setting. Every grid child
 * is hidden while the pane is unavailable, and all but the priority-off LED are dimmed while
 * priority code is 0.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.panes;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.Andiamo3EARSPortSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSBackupPortCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSHalfPortReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSMainPortReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSNetMainPortCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSNowActiveReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSNowActiveStatusReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSPortSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSTriggerChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.Andiamo3EARSTriggerChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.force.Andiamo3EARSBackupForceLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.force.Andiamo3EARSMainForceLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority.Andiamo3BackupPriorityLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority.Andiamo3EARSAutoPriorityLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority.Andiamo3EARSPriorityOffLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority.Andiamo3MainPriorityLed;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSInfo extends EARSInfo {

    private Andiamo3Data.EARSPortEnum myPort;
    private BooleanProperty halfPortMode;


    @FXML
    private StackPane disablePane;


    /**
     * Converts the port enum to its integer code for the base class and loads the layout through
     * the facade's class loader; isSpilled turns on the routing-bank overlay in initialize.
     */
    public Andiamo3EARSInfo(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum, boolean isSpilled) {
        super(virtualDeviceFX, portEnum.getCode(), isSpilled,
                Andiamo3Facade.class.getClassLoader().getResource("layouts/Andiamo3EARSInfo.fxml"));

    }

    /**
     * Embedded, non-spilled variant: the disable overlay is always hidden.
     */
    public Andiamo3EARSInfo(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        this(virtualDeviceFX, portEnum, false);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // In a spilled window the overlay is shown whenever the routing bank is anything other
        // than MATRIX; it has a transparent background and lets mouse events through, so it marks
        // the state without blocking clicks.
        if (isSpilled) {
            BooleanBinding bankRoutingMode = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade()
                    .routingBankProperty().isNotEqualTo(Andiamo3Data.RoutingBank.MATRIX);
            disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
            disablePane.setMouseTransparent(true);
            disablePane.visibleProperty().bind(bankRoutingMode);
        } else {
            disablePane.setVisible(false);
        }
    }

    /**
     * Binds the priority and port properties to the EARS facade of this block.
     */
    @Override
    protected void bindProperties() {
        // Kept in a field because fillGrid passes this enum to every control it creates.
        myPort = Andiamo3Data.EARSPortEnum.getFromCode(earsBlockIndex);
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        Andiamo3EARSFacade earsFacade = andiamo3Facade.getEARSFacade(earsBlockIndex);
        // Each binding reads the facade's current enum and yields its code, and it is recomputed
        // whenever the facade property changes.
        priority.bind(Bindings.createIntegerBinding(() -> earsFacade.getPriority().getCode(),
                earsFacade.priorityProperty()));
        port.bind(Bindings.createIntegerBinding(() -> earsFacade.getPort().getCode(), earsFacade.portProperty()));

        // Created here rather than in fillGrid so it exists before fillGrid binds it; it stays
        // false unless the NET_A branch binds it.
        halfPortMode = new SimpleBooleanProperty(false);
    }

    @Override
    protected void bindTitle() {
        // Resolved locally from earsBlockIndex, so the title does not depend on the myPort field
        // being set yet.
        Andiamo3Data.EARSPortEnum myPort = Andiamo3Data.EARSPortEnum.getFromCode(earsBlockIndex);
        // The port description depends on the current port code, so the title changes whenever the
        // port setting changes.
        portName.textProperty().bind(Bindings.createStringBinding(() ->
                myPort.getDescription(getPort()), portProperty()));
    }

    @Override
    protected void fillGrid() {
        // Kept in a variable so the loop at the end can exclude it from dimming.
        Andiamo3EARSPriorityOffLed earsOffPriorityLed = new Andiamo3EARSPriorityOffLed(virtualDeviceFX, myPort);
        container.add(earsOffPriorityLed, 0, 0);
        container.add(new Andiamo3EARSNowActiveReadOnlyBtn(virtualDeviceFX, myPort), 1, 1);
        container.add(new Andiamo3EARSNowActiveStatusReadOnlyBtn(virtualDeviceFX, myPort), 3, 1);
        container.add(new Andiamo3MainPriorityLed(virtualDeviceFX, myPort), 0, 4);
        container.add(new Andiamo3BackupPriorityLed(virtualDeviceFX, myPort), 0, 5);
        container.add(new Andiamo3EARSAutoPriorityLed(virtualDeviceFX, myPort), 0, 6);

        // Only NET_A gets a selectable main port and a backup slot that can switch into half-port
        // mode; the other ports show the main port read-only and always offer the backup combo
        // box.
        if (earsBlockIndex == Andiamo3Data.EARSPortEnum.NET_A.getCode()) {
            container.add(new Andiamo3EARSNetMainPortCmb(virtualDeviceFX, myPort), 1, 4);
            Andiamo3EARSBackupPortCmb backupCmb = new Andiamo3EARSBackupPortCmb(virtualDeviceFX, myPort);
            Andiamo3EARSHalfPortReadOnlyBtn halfPortBtn = new Andiamo3EARSHalfPortReadOnlyBtn(virtualDeviceFX, myPort);

            // Both controls share one cell; the visible and managed bindings below make sure only
            // one is shown and takes space at a time.
            StackPane backupPane = new StackPane(backupCmb,halfPortBtn);

            // Half-port mode is on when NET_A's port setting points back to NET_A itself; the
            // backup combo box is then replaced by the read-only half-port button.
            halfPortMode.bind(Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort)
                                      .portProperty().isEqualTo(myPort));

            backupCmb.visibleProperty().bind(halfPortMode.not());
            backupCmb.managedProperty().bind(halfPortMode.not());

            halfPortBtn.visibleProperty().bind(halfPortMode);
            halfPortBtn.managedProperty().bind(halfPortMode);

            container.add(backupPane, 1, 5);
        } else {
            container.add(new Andiamo3EARSMainPortReadOnlyBtn(virtualDeviceFX,myPort), 1, 4);
            container.add(new Andiamo3EARSBackupPortCmb(virtualDeviceFX, myPort), 1, 5);
        }

        container.add(new Andiamo3EARSPortSizeMainReadOnlyBtn(virtualDeviceFX, myPort), 2, 4);
        container.add(new Andiamo3EARSPortSizeBackupReadOnlyBtn(virtualDeviceFX, myPort), 2, 5);
        container.add(new Andiamo3EARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, myPort), 3, 4);
        container.add(new Andiamo3EARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, myPort), 3, 5);
        container.add(new Andiamo3EARSTriggerChannelMainReadOnlyBtn(virtualDeviceFX, myPort), 4, 4);
        container.add(new Andiamo3EARSTriggerChannelBackupReadOnlyBtn(virtualDeviceFX, myPort), 4, 5);
        container.add(new Andiamo3EARSMainForceLed(virtualDeviceFX, myPort), 5, 4);
        container.add(new Andiamo3EARSBackupForceLed(virtualDeviceFX, myPort), 5, 5);

        // Example: when priority becomes 0 the binding turns false and the opacity falls from 1.0
        // to 0.35, and it returns to 1.0 once priority is nonzero.
        BooleanBinding active = Bindings.createBooleanBinding(
                () -> !Objects.equals(getPriority(), 0), priorityProperty());
        DoubleBinding opacityBinding = Bindings.when(active).then(1.0).otherwise(0.35);

        // Runs after every control has been added, so each one is covered; the title pane keeps
        // its own visibility and opacity.
        for (Node child : container.getChildren()) {
            if (Objects.equals(child, titleStackPane))
                continue;
            // The priority-off LED is never dimmed, so it stays at full opacity while the rest of
            // the block is faded.
            if (Objects.equals(child, earsOffPriorityLed))
                child.visibleProperty().bind(available);
            else {
                child.visibleProperty().bind(available);
                child.opacityProperty().bind(opacityBinding);
            }
        }
    }
}
