/*
 * Builds the grid for one EARS redundancy port of an Ace device and keeps it in step with that
 * port's facade. bindProperties creates the three flags, resolves myPort and binds the inherited
 * priority and port to the facade. It must run before bindTitle and fillGrid, because both read
 * myPort and fillGrid binds to the flags. fillGrid places LEDs, combos and read-only status cells
 * at fixed column/row positions (row 4 main, 5 backup, 7 recovery). It then binds every cell's
 * visibility and opacity to availability, priority and the recovery flags, and finishes by
 * wrapping the port's domain elements for snapshots.
 */
package pro.alvetro.directout.gui.ace.redundancy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPriority;
import pro.alvetro.directout.controller.json.ace.AceData.NetworkSlot;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.redundancy.cmb.AceEARSBackupPortCmb;
import pro.alvetro.directout.gui.ace.redundancy.cmb.AceEARSNetMainPortCmb;
import pro.alvetro.directout.gui.ace.redundancy.cmb.AceEARSRecoveryPortCmb;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSBackupForceLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSBackupPriorityLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSMainForceLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSMainPriorityLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSOFFPriorityLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSPriorityXORLed;
import pro.alvetro.directout.gui.ace.redundancy.led.AceEARSRecoveryForceLed;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSHalfPortReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusChannelRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusSizeRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusTriggerRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceNowActiveReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceNowActiveStatusReadOnlyBtn;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSInfo extends EARSInfo {
    /**
     * Resolved from earsBlockIndex in bindProperties and null until then; every facade lookup and
     * child cell in this pane is keyed by it.
     */
    protected EARSPortEnum myPort;
    /**
     * Holds drLabel, the recovery combo and the row-7 size, trigger, channel and force cells;
     * filled at the end of fillGrid, and each entry's managed flag follows drAvailable.
     */
    protected Node[] disasterRecoveryNodes;

    /**
     * When false, row 7 collapses to zero height and the recovery nodes are hidden and unmanaged.
     */
    protected BooleanProperty drAvailable;
    /**
     * Handed to the OFF priority LED in fillGrid; this class only stores it.
     */
    protected BooleanProperty showSwitchOffAlert;
    /**
     * For network A ports, chooses between the half-port combo and the read-only main port button
     * in the main cell.
     */
    protected BooleanProperty halfPortSelectionAvailable;

    /**
     * @param virtualDeviceFX DirectOut Virtual Device
     * @param portEnum        EARS port
     */
    public AceEARSInfo(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum, boolean isSpilled) {
        // The port code becomes the superclass block index, and the layout is loaded through the
        // plugin's class loader so the resource resolves inside the plugin.
        super(virtualDeviceFX, portEnum.getCode(), isSpilled,
                DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/EARSInfo.fxml")
        );
    }

    /**
     * Same as the three-argument constructor with isSpilled false.
     */
    public AceEARSInfo(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        this(virtualDeviceFX, portEnum, false);
    }

    /**
     * Creates the flags, then makes priority and port read-only mirrors of the facade's enum
     * codes; setting either directly afterwards would throw because they are bound.
     */
    protected void bindProperties() {
        this.drAvailable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                // Runs only when the value actually changes, so the initial true leaves the FXML
                // row constraints in place until the first change.
                super.invalidated();
                boolean isDrAvailable = get();
                double height = 38.5;
                if (!isDrAvailable) {
                    height = 0;
                }
                // Row 7 is the disaster recovery row; the container must define at least eight row
                // constraints or get(7) throws.
                int rowIndex = 7;
                RowConstraints drRowConstraints = container.getRowConstraints().get(rowIndex);
                // Min, pref and max are all pinned so the GridPane cannot stretch or shrink the
                // row; for example false gives 0/0/0 and true gives 38.5/38.5/38.5.
                drRowConstraints.setPrefHeight(height);
                drRowConstraints.setMaxHeight(height);
                drRowConstraints.setMinHeight(height);
            }
        };
        this.showSwitchOffAlert = new SimpleBooleanProperty(false);
        this.halfPortSelectionAvailable = new SimpleBooleanProperty(true);

        // Round trip of the code the constructor passed upward, so myPort equals the constructor's
        // portEnum.
        this.myPort = EARSPortEnum.getFromCode(earsBlockIndex);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(earsBlockIndex);
        // Recomputed whenever the facade's priority changes; the value is the priority enum's
        // code, which fillGrid compares against EARS_OFF.
        priority.bind(
                Bindings.createIntegerBinding(() ->
                                earsFacade.getPriority().getCode(),
                        earsFacade.priorityProperty()
                )
        );

        // Mirrors the facade's selected port as its code; bindTitle reads it back through
        // getPort().
        port.bind(
                Bindings.createIntegerBinding(() ->
                                earsFacade.getPort().getCode(),
                        earsFacade.portProperty()
                )
        );
    }

    @Override
    protected void bindTitle() {
        // Stays null for MADI ports, so their title always uses the port-dependent description.
        ObjectProperty<SlotType> module = new SimpleObjectProperty<>(null);
        if(!myPort.isMadi()) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
            Map<EARSPortEnum, Slot> conformityMap = portManagerFacade.getConformityMap();
            // The conformity map links an EARS port to the slot hosting it; the module of that
            // slot decides the title text.
            Slot mySlot = conformityMap.get(myPort);
            AceSlotFacade slotFacade = theFacade.getSlotFacade(mySlot);

            module.bind(slotFacade.moduleProperty());
        }

        portName.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    SlotType currentModule = module.get();
                    if(!Objects.isNull(currentModule)) {
                        // A non-null module is cast to NetworkSlot; any other SlotType would fail
                        // here.
                        NetworkSlot netSlot = (NetworkSlot) currentModule;
                        // MADI netbase and USB modules show only the first description instead of
                        // the text that varies with the selected port.
                        boolean hideHalfPortDesc = netSlot.isMadiNetbase() || netSlot.isUSB();
                        if(hideHalfPortDesc) {
                            return myPort.getDescription1();
                        }
                    }

                    // Dependencies are the port code and the module, so the title refreshes when
                    // either the selection or the inserted module changes.
                    return myPort.getDescription(getPort());
                },
                portProperty(), module)
        );
    }

    @Override
    protected void fillGrid() {
        // Local list shadowing the field; it becomes the field's array once all recovery cells are
        // added.
        List<Node> disasterRecoveryNodes = new ArrayList<>();

        {
            disasterRecoveryNodes.add(drLabel);
        }

        // Column 0, row 0; this LED gets the switch-off alert flag and is later bound to
        // availability only, never dimmed.
        AceEARSOFFPriorityLed priorityOffLed = new AceEARSOFFPriorityLed(virtualDeviceFX, myPort, showSwitchOffAlertProperty());
        container.add(priorityOffLed, 0, 0);

        AceNowActiveReadOnlyBtn nowActive = new AceNowActiveReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActive, 1, 1);

        AceNowActiveStatusReadOnlyBtn nowActiveStatus = new AceNowActiveStatusReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActiveStatus, 3, 1);

        AceEARSMainPriorityLed mainLed = new AceEARSMainPriorityLed(virtualDeviceFX, myPort);
        container.add(mainLed, 0, 4);

        AceEARSBackupPriorityLed backupLed = new AceEARSBackupPriorityLed(virtualDeviceFX, myPort);
        container.add(backupLed, 0, 5);

        AceEARSPriorityXORLed flipFlopLed = new AceEARSPriorityXORLed(virtualDeviceFX, myPort);
        container.add(flipFlopLed, 0, 6);

        // Network A ports stack two alternatives in both the main and backup cells and switch
        // between them with bindings.
        if (myPort.isNetworkA()) {
            ReadOnlyBooleanWrapper withoutHalfPort = new ReadOnlyBooleanWrapper(false);
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
            Slot mySlot = portManagerFacade.getConformityMap().get(myPort);
            AceSlotFacade slotFacade = theFacade.getSlotFacade(mySlot);
            ReadOnlyObjectProperty<SlotType> moduleProperty = slotFacade.moduleProperty();

            // True when the slot holds a MADI netbase or USB module, which have no half-port
            // choice; the binding reads the module without a null check.
            withoutHalfPort.bind(
                    Bindings.createBooleanBinding(() -> {
                        SlotType slotType = moduleProperty.get();
                        NetworkSlot networkSlot = (NetworkSlot) slotType;
                        return networkSlot.isMadiNetbase() || networkSlot.isUSB();
                    }, moduleProperty)
            );

            ReadOnlyBooleanWrapper netIsHalfPort = new ReadOnlyBooleanWrapper(false);
            {
                AceEARSFacade myPortFacade = theFacade.getEARSFacade(myPort);
                ReadOnlyObjectProperty<EARSPortEnum> backupPortProperty = myPortFacade.portProperty();

                // True while the facade's selected port equals this port itself.
                netIsHalfPort.bind(
                        Bindings.equal(backupPortProperty, myPort)
                );
            }

            final AceEARSNetMainPortCmb halfPortCmb = new AceEARSNetMainPortCmb(virtualDeviceFX, myPort);
            final AceEARSMainPortReadOnlyBtn stdCmb = new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort);
            StackPane mainPane = new StackPane(
                    halfPortCmb,
                    stdCmb
            );
            // halfPortCmb shows when the module allows half ports and half-port selection is on;
            // stdCmb below uses the exact complement, so exactly one is visible. Binding managed
            // too keeps the hidden one from taking space.
            halfPortCmb.visibleProperty().bind(Bindings.and(
                    withoutHalfPort.not(),
                    halfPortSelectionAvailableProperty()
            ));
            halfPortCmb.managedProperty().bind(Bindings.and(
                    withoutHalfPort.not(),
                    halfPortSelectionAvailableProperty()
            ));
            stdCmb.visibleProperty().bind(Bindings.or(
                    withoutHalfPort,
                    halfPortSelectionAvailableProperty().not()
            ));
            stdCmb.managedProperty().bind(Bindings.or(
                    withoutHalfPort,
                    halfPortSelectionAvailableProperty().not()
            ));
            container.add(mainPane, 1, 4);

            Node backupPortNode = buildBackupPortNode(virtualDeviceFX, myPort);
            AceEARSHalfPortReadOnlyBtn halfPortBtn = new AceEARSHalfPortReadOnlyBtn(virtualDeviceFX, myPort);
            StackPane backupPane = new StackPane(backupPortNode, halfPortBtn);
            // Backup cell: the half-port button replaces the backup combo only when this port is
            // selected as itself and the module allows half ports; otherwise the combo shows.
            backupPortNode.visibleProperty().bind(netIsHalfPort.not().or(withoutHalfPort));
            backupPortNode.managedProperty().bind(netIsHalfPort.not().or(withoutHalfPort));
            halfPortBtn.visibleProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));
            halfPortBtn.managedProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));
            container.add(
                    backupPane,
                    1,
                    5
            );
        } else {
            // Other ports get a fixed read-only main cell and the backup node with no switching.
            container.add(
                    new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort),
                    1,
                    4
            );

            Node value = buildBackupPortNode(virtualDeviceFX, myPort);
            container.add(
                    value,
                    1,
                    5
            );
        }

        {
            // Recovery combo in column 1, row 7; recorded so it collapses with the recovery row.
            final AceEARSRecoveryPortCmb drPortCmb = new AceEARSRecoveryPortCmb(virtualDeviceFX, myPort);
            container.add(
                    drPortCmb,
                    1,
                    7
            );
            disasterRecoveryNodes.add(drPortCmb);
        }

        // Columns 2 to 5 hold size, trigger, channel and force for rows 4 (main), 5 (backup) and 7
        // (recovery); each row-7 cell is added to the recovery list.
        AceEARSStatusSizeMainReadOnlyBtn earsStatusSizeMainReadOnlyBtn = new AceEARSStatusSizeMainReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusSizeMainReadOnlyBtn, 2, 4);

        AceEARSStatusSizeBackupReadOnlyBtn earsStatusSizeBackupReadOnlyBtn = new AceEARSStatusSizeBackupReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusSizeBackupReadOnlyBtn, 2, 5);

        final AceEARSStatusSizeRecoveryReadOnlyBtn drStatusSizeBtn = new AceEARSStatusSizeRecoveryReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(drStatusSizeBtn, 2, 7);
        disasterRecoveryNodes.add(drStatusSizeBtn);

        AceEARSStatusTriggerMainReadOnlyBtn earsStatusTriggerMainReadOnlyBtn = new AceEARSStatusTriggerMainReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusTriggerMainReadOnlyBtn, 3, 4);

        AceEARSStatusTriggerBackupReadOnlyBtn earsStatusTriggerBackupReadOnlyBtn = new AceEARSStatusTriggerBackupReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusTriggerBackupReadOnlyBtn, 3, 5);

        final AceEARSStatusTriggerRecoveryReadOnlyBtn drStatusTriggerBtn = new AceEARSStatusTriggerRecoveryReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(drStatusTriggerBtn, 3, 7);
        disasterRecoveryNodes.add(drStatusTriggerBtn);

        AceEARSStatusChannelMainReadOnlyBtn earsStatusChannelMainReadOnlyBtn = new AceEARSStatusChannelMainReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusChannelMainReadOnlyBtn, 4, 4);

        AceEARSStatusChannelBackupReadOnlyBtn earsStatusChannelBackupReadOnlyBtn = new AceEARSStatusChannelBackupReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(earsStatusChannelBackupReadOnlyBtn, 4, 5);

        final AceEARSStatusChannelRecoveryReadOnlyBtn drStatusChannelBtn = new AceEARSStatusChannelRecoveryReadOnlyBtn(
                virtualDeviceFX, myPort
        );
        container.add(drStatusChannelBtn, 4, 7);
        disasterRecoveryNodes.add(drStatusChannelBtn);

        AceEARSMainForceLed mainForceLed = new AceEARSMainForceLed(virtualDeviceFX, myPort);
        container.add(mainForceLed, 5, 4);

        AceEARSBackupForceLed backupForceLed = new AceEARSBackupForceLed(virtualDeviceFX, myPort);
        container.add(backupForceLed, 5, 5);

        final AceEARSRecoveryForceLed drForceLed = new AceEARSRecoveryForceLed(virtualDeviceFX, myPort);
        container.add(drForceLed, 5, 7);
        disasterRecoveryNodes.add(drForceLed);

        this.disasterRecoveryNodes = disasterRecoveryNodes.toArray(new Node[0]);

        // Dims the pane when the priority code is the EARS_OFF code.
        BooleanBinding active = Bindings.createBooleanBinding(() -> {
            int currentPriority = getPriority();
            return currentPriority != EARSPriority.EARS_OFF.getCode();
        }, priorityProperty());

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade myPortFacade = theFacade.getEARSFacade(myPort);
        ReadOnlyObjectProperty<EARSPortEnum> recoveryPortProperty = myPortFacade.portDRProperty();
        // True when the recovery port is this port, meaning no separate recovery source is set.
        BooleanBinding drDisabled = Bindings.equal(recoveryPortProperty, myPort);

        // Opacity 1 when active and 0.35 when off, shared by every cell except the title and the
        // OFF LED.
        DoubleBinding opacityBinding = Bindings.when(active)
                .then(1)
                .otherwise(0.35);

        // Walks every grid child, including FXML nodes such as drLabel, so the checks run in
        // order: title untouched, OFF LED availability only, recovery status cells, other recovery
        // nodes, everything else.
        for (Node child : container.getChildren()) {
            if (Objects.equals(child, titleStackPane)) {
                continue;
            }

            if (Objects.equals(child, priorityOffLed)) {
                child.visibleProperty().bind(available);
                continue;
            }

            // The four row-7 status cells also hide when the recovery port equals this port,
            // whereas drLabel and the recovery combo stay visible then.
            if (Objects.equals(child, drStatusSizeBtn)
                    || Objects.equals(child, drStatusTriggerBtn)
                    || Objects.equals(child, drStatusChannelBtn)
                    || Objects.equals(child, drForceLed)) {
                child.visibleProperty().bind(
                        drAvailableProperty()
                                .and(drDisabled.not())
                                .and(available)
                );
            }
            else if (ArrayUtils.contains(this.disasterRecoveryNodes, child)) {
                child.visibleProperty().bind(Bindings.and(available, drAvailableProperty()));
            } else {
                child.visibleProperty().bind(available);
            }

            child.opacityProperty().bind(opacityBinding);
        }

        {
            // Managed follows drAvailable alone, so status cells hidden by drDisabled still keep
            // their space in the row.
            for (Node node : this.disasterRecoveryNodes) {
                node.managedProperty().bind(drAvailableProperty());
            }
        }

        // Called last so snapshot wrapping sees the finished grid and a resolved myPort.
        initSnapshot();
    }

    /**
     * Hook used in both branches of fillGrid; overriding it changes only the backup cell at column
     * 1, row 5.
     */
    protected Node buildBackupPortNode(VirtualDeviceFX virtualDeviceFX, EARSPortEnum myPort) {
        return new AceEARSBackupPortCmb(virtualDeviceFX, myPort);
    }

    @Override
    protected void initSnapshot() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);

        // Port, recovery port, force and priority are the four settings captured for this EARS
        // block.
        ComponentDomainElementFX<?>[] values = {
                earsFacade.getPortComponentDomainElementFX(),
                earsFacade.getPortDRComponentDomainElementFX(),
                earsFacade.getForceComponentDomainElementFX(),
                earsFacade.getPriorityComponentDomainElementFX()
        };
        // Hands these elements, this pane and its grid to the snapshot wrapper.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, values, this, container);
    }

    public EARSPortEnum getMyPort() {
        return myPort;
    }

    public BooleanProperty drAvailableProperty() {
        return drAvailable;
    }

    public boolean isDrAvailable() {
        return drAvailable.get();
    }

    /**
     * Setting false resizes row 7 through invalidated and hides or unmanages the recovery nodes
     * via the bindings made in fillGrid.
     */
    public void setDrAvailable(boolean drAvailable) {
        this.drAvailable.set(drAvailable);
    }

    public BooleanProperty showSwitchOffAlertProperty() {
        return showSwitchOffAlert;
    }

    public boolean getShowSwitchOffAlert() {
        return showSwitchOffAlert.get();
    }

    /**
     * Takes effect through the binding the OFF LED received at construction.
     */
    public void setShowSwitchOffAlert(boolean showSwitchOffAlert) {
        this.showSwitchOffAlert.set(showSwitchOffAlert);
    }

    public BooleanProperty halfPortSelectionAvailableProperty() {
        return halfPortSelectionAvailable;
    }

    public boolean isHalfPortSelectionAvailable() {
        return halfPortSelectionAvailable.get();
    }

    /**
     * Only affects network A ports, where it switches the main cell between the half-port combo
     * and the read-only button.
     */
    public void setHalfPortSelectionAvailable(boolean halfPortSelectionAvailable) {
        this.halfPortSelectionAvailable.set(halfPortSelectionAvailable);
    }
}
