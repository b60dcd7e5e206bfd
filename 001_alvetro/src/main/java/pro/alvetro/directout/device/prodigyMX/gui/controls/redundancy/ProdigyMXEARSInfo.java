/*
 * Builds the EARS redundancy panel for one device port. It binds the inherited priority and port
 * values to that port's EARS facade. It keeps the title text in step with the current port and,
 * for non-MADI ports, with the module in the slot mapped to that port. It then fills the grid with
 * LEDs, port selectors and status cells for the main, backup and DR rows. The hooks share the
 * myPort field, which bindProperties sets from the block index, so bindProperties must run before
 * bindTitle, fillGrid and initSnapshot. Each cell's visibility follows the inherited available
 * flag, and its opacity follows whether priority is off.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force.ProdigyMXEARSBackupForceLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force.ProdigyMXEARSMainForceLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.force.ProdigyMXEARSRecoveryForceLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority.ProdigyMXEARSBackupPriorityLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority.ProdigyMXEARSMainPriorityLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority.ProdigyMXEARSOFFPriorityLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority.ProdigyMXEARSPriorityXORLed;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSInfo extends EARSInfo {

    /**
     * Port this panel shows. It is null until bindProperties resolves it from earsBlockIndex, so
     * getMyPort returns null before then.
     */
    private ProdigyMXData.EARSPortEnum myPort;

    public ProdigyMXEARSInfo(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum portEnum, boolean isSpilled) {
        // The port's code becomes the block index given to the base class, and the layout resource
        // is found through the plugin class's class loader.
        super(virtualDeviceFX, portEnum.getCode(), isSpilled, DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/EARSInfo.fxml"));
    }

    public ProdigyMXEARSInfo(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum portEnum) {
        // Without the flag the panel is built as not spilled.
        this(virtualDeviceFX, portEnum, false);
    }

    @Override
    protected void bindProperties() {
        myPort = ProdigyMXData.EARSPortEnum.getFromCode(earsBlockIndex);
        ProdigyMXEARSFacade earsFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getEARSFacade(earsBlockIndex);

        // Both inherited properties hold integer codes, so each binding turns the facade's enum
        // value into its code and recomputes whenever the facade property changes.
        priority.bind(Bindings.createIntegerBinding(() -> earsFacade.getPriority().getCode(), earsFacade.priorityProperty()));
        port.bind(Bindings.createIntegerBinding(() -> earsFacade.getPort().getCode(), earsFacade.portProperty()));
    }

    @Override
    protected void bindTitle(){
        // This stays null for MADI ports, so their title always falls through to the plain
        // description for the current port.
        ObjectProperty<ASMData.SlotType> module = new SimpleObjectProperty<>(null);
        if(!myPort.isMadi()){
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXEARSPortManagerFacade portManagerFacade = mxFacade.getEarsPortManagerFacade();
            // For other ports, the conformity map gives the slot tied to this port, and the title
            // then follows the module in that slot.
            Map<ProdigyMXData.EARSPortEnum, ProdigyMXFacade.Slot> conformityMap = portManagerFacade.getConformityMap();
            ProdigyMXFacade.Slot mySlot = conformityMap.get(myPort);
            SlotFacade slotFacade = mxFacade.getSlotFacade(mySlot);
            module.bind(slotFacade.moduleProperty());
        }

        portName.textProperty().bind(
            Bindings.createStringBinding(
                () -> {
                    ASMData.SlotType currentModule = module.get();
                    if(!Objects.isNull(currentModule)){
                        ProdigyData.NetworkSlot netSlot = (ProdigyData.NetworkSlot) currentModule;
                        // A MADI netbase or USB module gets the description without the half-port
                        // part; any other module, or none, gets the description for the current
                        // port code, rebuilt whenever the port or module changes.
                        boolean hideHalfPortDesc = netSlot.isMadiNetbase() || netSlot.isUSB();
                        if(hideHalfPortDesc){
                            return myPort.getDescriptionWithoutHalfPort();
                        }
                    }
                    return myPort.getDescription(getPort());
                },
                portProperty(),
                module
            )
        );
    }

    /**
     * Columns run 0 LEDs, 1 port selectors, 2 size, 3 trigger, 4 channel and 5 force. Rows 4, 5
     * and 7 hold main, backup and DR, row 6 holds the XOR LED and row 1 the now-active cells.
     */
    @Override
    protected void fillGrid() {
        //Off Priority LED
        ProdigyMXEARSOFFPriorityLed priorityOffLed = new ProdigyMXEARSOFFPriorityLed(virtualDeviceFX, myPort);
        container.add(priorityOffLed, 0, 0);

        ProdigyMXNowActiveReadOnlyBtn nowActive = new ProdigyMXNowActiveReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActive, 1, 1);

        ProdigyMXNowActiveStatusReadOnlyBtn nowActiveStatus = new ProdigyMXNowActiveStatusReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActiveStatus, 3, 1);

        //Main Priority LED
        container.add(new ProdigyMXEARSMainPriorityLed(virtualDeviceFX, myPort), 0, 4);

        //Backup Priority LED
        container.add(new ProdigyMXEARSBackupPriorityLed(virtualDeviceFX, myPort), 0, 5);

        //Priority XOR LED
        container.add(new ProdigyMXEARSPriorityXORLed(virtualDeviceFX, myPort), 0, 6);

        // Only network A ports offer a choice of half-port mode; other ports get a fixed main
        // button and a backup combo box.
        if(myPort.isNetworkA()){
            ReadOnlyBooleanWrapper withoutHalfPort = new ReadOnlyBooleanWrapper(false);
            ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXEARSPortManagerFacade portManagerFacade = facade.getEarsPortManagerFacade();
            ProdigyMXFacade.Slot mySlot = portManagerFacade.getConformityMap().get(myPort);
            SlotFacade slotFacade = facade.getSlotFacade(mySlot);
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();
            // True when the slot holds a MADI netbase or USB module; half-port choices are then
            // hidden and the standard controls shown.
            withoutHalfPort.bind(
                Bindings.createBooleanBinding(
                    () -> {
                        ASMData.SlotType slotType = moduleProperty.get();
                        ProdigyData.NetworkSlot networkSlot = (ProdigyData.NetworkSlot) slotType;

                        return networkSlot.isMadiNetbase() || networkSlot.isUSB();
                    },
                    moduleProperty
                )
            );

            ReadOnlyBooleanWrapper netIsHalfPort = new ReadOnlyBooleanWrapper(false);
            ProdigyMXEARSFacade myPortFacade = facade.getEARSFacade(myPort);
            ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> backupPortProperty = myPortFacade.portProperty();
            // True when the backup port is set to this same port, which is how half-port mode is
            // held in the facade.
            netIsHalfPort.bind(Bindings.equal(backupPortProperty, myPort));

            //Main Port
            ProdigyMXEARSNetMainPortCmb halfPortCmb = new ProdigyMXEARSNetMainPortCmb(virtualDeviceFX, myPort);
            ProdigyMXEARSMainPortReadOnlyBtn stdCmb = new ProdigyMXEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort);

            StackPane mainPane = new StackPane(halfPortCmb, stdCmb);
            // Visible and managed are bound together so the hidden control also takes no space in
            // the StackPane. The half-port combo shows unless withoutHalfPort is true, and then
            // the read-only button shows instead.
            halfPortCmb.visibleProperty().bind(withoutHalfPort.not());
            halfPortCmb.managedProperty().bind(withoutHalfPort.not());

            stdCmb.visibleProperty().bind(withoutHalfPort);
            stdCmb.managedProperty().bind(withoutHalfPort);

            container.add(mainPane, 1, 4);

            //Backup Port
            ProdigyMXEARSBackupPortCmb backupCmb = new ProdigyMXEARSBackupPortCmb(virtualDeviceFX, myPort);
            ProdigyMXEARSHalfPortReadOnlyBtn halfPortBtn = new ProdigyMXEARSHalfPortReadOnlyBtn(virtualDeviceFX, myPort);

            StackPane backupPane = new StackPane(backupCmb, halfPortBtn);
            // The two backup conditions are exact complements (not h or w, versus h and not w), so
            // exactly one of the backup combo and the half-port button shows. For example, with
            // half-port set and a regular module, h is true and w false, so only the half-port
            // button is visible.
            backupCmb.visibleProperty().bind(netIsHalfPort.not().or(withoutHalfPort));
            backupCmb.managedProperty().bind(netIsHalfPort.not().or(withoutHalfPort));

            halfPortBtn.visibleProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));
            halfPortBtn.managedProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));

            container.add(backupPane, 1, 5);
        } else {
            //Main Port
            container.add(new ProdigyMXEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort), 1, 4);

            //Backup Port
            container.add(new ProdigyMXEARSBackupPortCmb(virtualDeviceFX, myPort), 1, 5);
        }

        //DR Port
        ProdigyMXEARSRecoveryPortCmb drPortCmb = new ProdigyMXEARSRecoveryPortCmb(virtualDeviceFX, myPort);
        container.add(drPortCmb, 1, 7);

        //Main Status Size
        container.add(new ProdigyMXEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, myPort), 2, 4);

        //Backup Status Size
        container.add(new ProdigyMXEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, myPort), 2, 5);

        // DR Status Size
        ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn drStatusSizeBtn = new ProdigyMXEARSStatusSizeRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        // The DR status cells are kept in variables so the loop below can single them out.
        container.add(drStatusSizeBtn, 2, 7);

        //Main Status Trigger
        container.add(new ProdigyMXEARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, myPort), 3, 4);

        //Backup Status Trigger
        container.add(new ProdigyMXEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, myPort), 3, 5);

        // DR Status Trigger
        ProdigyMXEARSStatusTriggerRecoveryReadOnlyBtn drStatusTriggerBtn = new ProdigyMXEARSStatusTriggerRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(drStatusTriggerBtn, 3, 7);

        //Main Status Channel
        container.add(new ProdigyMXEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, myPort), 4, 4);

        //Backup Status Channel
        container.add(new ProdigyMXEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, myPort), 4, 5);

        //DR Status Channel
        ProdigyMXEARSStatusChannelRecoveryReadOnlyBtn drStatusChannelBtn = new ProdigyMXEARSStatusChannelRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(drStatusChannelBtn, 4, 7);

        //Main Overriding Port
        container.add(new ProdigyMXEARSMainForceLed(virtualDeviceFX, myPort), 5, 4);

        //Backup Overriding Port
        container.add(new ProdigyMXEARSBackupForceLed(virtualDeviceFX, myPort), 5, 5);

        //DR Overriding Port
        ProdigyMXEARSRecoveryForceLed drForceLed = new ProdigyMXEARSRecoveryForceLed(virtualDeviceFX, myPort);
        container.add(drForceLed, 5, 7);

        BooleanBinding active = Bindings.createBooleanBinding(
            () -> {
                int currentPriority = getPriority();
                // The panel counts as active for any priority except the EARS_OFF code; inactive
                // cells drop to 0.35 opacity.
                return currentPriority != ProdigyMXData.EARSPriority.EARS_OFF.getCode();
            },
            priorityProperty()
        );
        ProdigyMXEARSFacade myPortFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getEARSFacade(myPort);
        ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> recoveryPortProperty = myPortFacade.portDRProperty();
        // True when the DR port is this port itself, which hides the DR status cells.
        BooleanBinding drDisabled = Bindings.equal(recoveryPortProperty, myPort);

        DoubleBinding opacityBinding = Bindings.when(active)
                .then(1.0)
                .otherwise(0.35);

        // Covers every child now in the container. The title pane is left untouched, and the
        // off-priority LED skips the opacity binding, so it stays fully opaque while the other
        // cells dim when priority is off.
        for (Node child : container.getChildren()) {
            if(Objects.equals(child, titleStackPane)){
                continue;
            } else if(Objects.equals(child, priorityOffLed)){
                child.visibleProperty().bind(available);
                continue;
            } else if(Objects.equals(child, drStatusSizeBtn) ||
                    Objects.equals(child, drStatusTriggerBtn) ||
                    Objects.equals(child, drStatusChannelBtn) ||
                    Objects.equals(child, drForceLed)
            ){
                // DR size, trigger, channel and force cells need both a DR port other than this
                // one and the available flag.
                child.visibleProperty().bind(Bindings.and(drDisabled.not(), available));
            } else {
                child.visibleProperty().bind(available);
            }

            child.opacityProperty().bind(opacityBinding);
        }

        // Snapshot registration runs only after every cell has been added to the container it
        // receives.
        initSnapshot();
    }

    @Override
    protected void initSnapshot(){
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = facade.getEARSFacade(myPort);

        // The port, DR port, force and priority elements of this port's facade go to the wrapper
        // together with this panel and its grid.
        ComponentDomainElementFX<?>[] values = {
                earsFacade.getPortComponentDomainElementFX(),
                earsFacade.getPortDRComponentDomainElementFX(),
                earsFacade.getForceComponentDomainElementFX(),
                earsFacade.getPriorityComponentDomainElementFX()
        };

        SnapshotComponentWrapper.wrap(virtualDeviceFX, values, this, container);
    }

    public ProdigyMXData.EARSPortEnum getMyPort() {
        return myPort;
    }
}
