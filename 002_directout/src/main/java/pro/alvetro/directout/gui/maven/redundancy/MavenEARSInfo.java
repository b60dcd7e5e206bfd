/*
 * Builds the redundancy (EARS) info panel for one port of a device, turning the device's per-port
 * redundancy state into a grid of LEDs, combo boxes and read-only buttons. The inherited setup
 * hooks run here as bindProperties, bindTitle and fillGrid; fillGrid ends by calling initSnapshot.
 * bindProperties resolves the port enum and mirrors the facade's priority and port as integer
 * codes into the inherited properties. The title and grid then read that port enum, and the slot
 * module assigned to the port, to choose labels and which widgets to show. Opacity and visibility
 * of the grid cells follow the priority, the recovery port and the inherited available flag.
 */
package pro.alvetro.directout.gui.maven.redundancy;

import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.gui.maven.redundancy.cmb.MavenEARSBackupPortCmb;
import pro.alvetro.directout.gui.maven.redundancy.cmb.MavenEARSNetMainPortCmb;
import pro.alvetro.directout.gui.maven.redundancy.cmb.MavenEARSRecoveryPortCmb;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSBackupForceLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSBackupPriorityLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSMainForceLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSMainPriorityLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSOFFPriorityLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSPriorityXORLed;
import pro.alvetro.directout.gui.maven.redundancy.led.MavenEARSRecoveryForceLed;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSHalfPortReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusChannelRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusSizeRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenEARSStatusTriggerRecoveryReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenNowActiveReadOnlyBtn;
import pro.alvetro.directout.gui.maven.redundancy.readonly.MavenNowActiveStatusReadOnlyBtn;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSInfo extends EARSInfo {

    /**
     * Port this panel shows, resolved from earsBlockIndex in bindProperties; bindTitle, fillGrid,
     * initSnapshot and getMyPort read it, so it stays null until bindProperties has run.
     */
    private MavenData.EARSPortEnum myPort;

    public MavenEARSInfo(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum portEnum, boolean isSpilled) {
        // The port's integer code is handed to the parent as the block index, which bindProperties
        // later maps back to the enum; the layout is loaded through the plugin's class loader so
        // the resource is found inside the plugin.
        super(virtualDeviceFX, portEnum.getCode(), isSpilled, DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/EARSInfo.fxml"));
    }

    /**
     * Shorthand for a panel that is not spilled.
     */
    public MavenEARSInfo(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum portEnum) {
        this(virtualDeviceFX, portEnum, false);
    }

    @Override
    protected void bindProperties() {
        // Must come first among the hooks, because every later hook dereferences myPort.
        myPort = MavenData.EARSPortEnum.getFromCode(earsBlockIndex);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = facade.getEARSFacade(earsBlockIndex);
        // The facade exposes enums, while the inherited properties hold integers, so each binding
        // stores the enum's code and recomputes whenever the facade property changes.
        priority.bind(Bindings.createIntegerBinding(() -> earsFacade.getPriority().getCode(), earsFacade.priorityProperty()));
        port.bind(Bindings.createIntegerBinding(() -> earsFacade.getPort().getCode(), earsFacade.portProperty()));
    }

    @Override
    protected void bindTitle() {
        // Stays null for MADI ports because those have no slot lookup; the title binding then
        // always falls back to the port-dependent description.
        ObjectProperty<ASMData.SlotType> module = new SimpleObjectProperty(null);

        if (!myPort.isMadi()) {
            BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenEarsPortManagerFacade portManagerFacade = facade.getEarsPortManagerFacade();
            // The conformity map gives the physical slot that backs this port; the slot's module
            // property is what tells whether the inserted card supports a half port.
            Map<MavenData.EARSPortEnum, BasicMavenFacade.Slot> conformityMap = portManagerFacade.getConformityMap();
            BasicMavenFacade.Slot mySlot = conformityMap.get(myPort);
            MavenSlotFacade slotFacade = facade.getSlotFacade(mySlot);
            module.bind(slotFacade.moduleProperty());
        }

        // The label is recomputed when either the current port or the module changes, so swapping
        // a card or re-routing the port updates the title without rebuilding the panel.
        portName.textProperty().bind(Bindings.createStringBinding(() -> {
            ASMData.SlotType currentModule = module.get();
            if (!Objects.isNull(currentModule)) {
                MavenData.NetworkSlot netSlot = (MavenData.NetworkSlot) currentModule;
                // A MADI Netbase or USB module shows only the first description, whatever the port
                // value; any other module, or none, uses the description chosen by getPort().
                boolean hideHalfPortDesc = netSlot.isMadiNetbase() || netSlot.isUSB();
                if (hideHalfPortDesc) {
                    return myPort.getDescription1();
                }
            }
            return myPort.getDescription(getPort());
        }, portProperty(), module));
    }


    @Override
    protected void fillGrid() {
        // Placed in column 0, row 0. Later, the loop binds only its visibility, not its opacity,
        // so it stays at full strength when the port is off.
        MavenEARSOFFPriorityLed priorityOffLed = new MavenEARSOFFPriorityLed(virtualDeviceFX, myPort);
        container.add(priorityOffLed, 0, 0);

        MavenNowActiveReadOnlyBtn nowActive = new MavenNowActiveReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActive, 1, 1);

        MavenNowActiveStatusReadOnlyBtn nowActiveStatus = new MavenNowActiveStatusReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(nowActiveStatus, 3, 1);

        //Priority
        container.add(new MavenEARSMainPriorityLed(virtualDeviceFX, myPort), 0, 4);
        container.add(new MavenEARSBackupPriorityLed(virtualDeviceFX, myPort), 0, 5);
        container.add(new MavenEARSPriorityXORLed(virtualDeviceFX, myPort), 0, 6);

        // Only network A ports get switchable main and backup cells; every other port gets a fixed
        // read-only main and a backup combo.
        if (myPort.isNetworkA()) {
            // True when the slot's module is MADI Netbase or USB, meaning no half-port choice is
            // offered.
            ReadOnlyBooleanWrapper withoutHalfPort = new ReadOnlyBooleanWrapper(false);
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
            BasicMavenFacade.Slot mySlot = portManagerFacade.getConformityMap().get(myPort);
            MavenSlotFacade slotFacade = theFacade.getSlotFacade(mySlot);
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();
            withoutHalfPort.bind(Bindings.createBooleanBinding(() -> {
                ASMData.SlotType slotType = moduleProperty.get();
                MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) slotType;
                return networkSlot.isMadiNetbase() || networkSlot.isUSB();
            }, moduleProperty));

            // True when the facade's port equals this panel's own port, which is the half-port
            // case.
            ReadOnlyBooleanWrapper netIsHalfPort = new ReadOnlyBooleanWrapper(false);
            MavenEARSFacade myPortFacade = theFacade.getEARSFacade(myPort);
            ReadOnlyObjectProperty<MavenData.EARSPortEnum> backupPortProperty = myPortFacade.portProperty();
            netIsHalfPort.bind(Bindings.equal(backupPortProperty, myPort));

            MavenEARSNetMainPortCmb halfPortCmb = new MavenEARSNetMainPortCmb(virtualDeviceFX, myPort);
            MavenEARSMainPortReadOnlyBtn stdCmb = new MavenEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort);
            // Both widgets share one cell. Binding managed together with visible keeps the hidden
            // one from taking layout space, so exactly one of the two shows at a time.
            StackPane mainPane = new StackPane(halfPortCmb, stdCmb);
            halfPortCmb.visibleProperty().bind(withoutHalfPort.not());
            halfPortCmb.managedProperty().bind(withoutHalfPort.not());
            stdCmb.visibleProperty().bind(withoutHalfPort);
            stdCmb.managedProperty().bind(withoutHalfPort);
            container.add(mainPane, 1, 4);

            MavenEARSBackupPortCmb backupCmb = new MavenEARSBackupPortCmb(virtualDeviceFX, myPort);
            MavenEARSHalfPortReadOnlyBtn halfPortBtn = new MavenEARSHalfPortReadOnlyBtn(virtualDeviceFX, myPort);
            StackPane backupPane = new StackPane(backupCmb, halfPortBtn);
            // Truth table: with a half port offered (withoutHalfPort false) and netIsHalfPort
            // true, only halfPortBtn shows. In every other combination, for example
            // withoutHalfPort true, only backupCmb shows, so the cell is never empty or doubled.
            backupCmb.visibleProperty().bind(netIsHalfPort.not().or(withoutHalfPort));
            backupCmb.managedProperty().bind(netIsHalfPort.not().or(withoutHalfPort));
            halfPortBtn.visibleProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));
            halfPortBtn.managedProperty().bind(netIsHalfPort.and(withoutHalfPort.not()));
            container.add(backupPane, 1, 5);

        } else {
            // Without the half-port logic the main port is fixed and only the backup stays
            // editable.
            container.add(new MavenEARSMainPortReadOnlyBtn(virtualDeviceFX, myPort), 1, 4);
            container.add(new MavenEARSBackupPortCmb(virtualDeviceFX, myPort), 1, 5);
        }

        // Row 7 holds the recovery port; the four status and force cells in the same row are
        // hidden by the drDisabled binding below, but this combo is not.
        MavenEARSRecoveryPortCmb drPortCmb = new MavenEARSRecoveryPortCmb(virtualDeviceFX, myPort);
        container.add(drPortCmb, 1, 7);

        container.add(new MavenEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, myPort), 2, 4);
        container.add(new MavenEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, myPort), 2, 5);
        MavenEARSStatusSizeRecoveryReadOnlyBtn drStatusSizeBtn = new MavenEARSStatusSizeRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(drStatusSizeBtn, 2, 7);

        container.add(new MavenEARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, myPort), 3, 4);
        container.add(new MavenEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, myPort), 3, 5);
        MavenEARSStatusTriggerRecoveryReadOnlyBtn drStatusTriggerBtn = new MavenEARSStatusTriggerRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(drStatusTriggerBtn, 3, 7);

        container.add(new MavenEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, myPort), 4, 4);
        container.add(new MavenEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, myPort), 4, 5);
        MavenEARSStatusChannelRecoveryReadOnlyBtn drStatusChannelBtn = new MavenEARSStatusChannelRecoveryReadOnlyBtn(virtualDeviceFX, myPort);
        container.add(drStatusChannelBtn, 4, 7);

        container.add(new MavenEARSMainForceLed(virtualDeviceFX, myPort), 5, 4);
        container.add(new MavenEARSBackupForceLed(virtualDeviceFX, myPort), 5, 5);
        MavenEARSRecoveryForceLed drForceLed = new MavenEARSRecoveryForceLed(virtualDeviceFX, myPort);
        container.add(drForceLed, 5, 7);

        // Active means any priority other than EARS_OFF; it drives only opacity, not visibility.
        BooleanBinding active = Bindings.createBooleanBinding(() -> {
                    int currentPriority = getPriority();
                    return currentPriority != MavenData.EARSPriority.EARS_OFF.getCode();
                },
                priorityProperty());
        MavenEARSFacade myPortFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getEARSFacade(myPort);
        ReadOnlyObjectProperty<MavenData.EARSPortEnum> recoveryPortProperty = myPortFacade.portDRProperty();
        // Equals holds when the recovery port points back to this panel's own port, which is
        // treated as having no recovery route.
        BooleanBinding drDisabled = Bindings.equal(recoveryPortProperty, myPort);

        // An inactive port is dimmed to 35% opacity rather than hidden, so its settings remain
        // readable.
        DoubleBinding opacityBinding = Bindings.when(active).then(1.0).otherwise(0.35);

        // The loop covers cells added directly to the container, including the two StackPanes, so
        // the per-widget visibility bindings inside those panes are not overwritten here.
        for (Node child : container.getChildren()) {
            // The title cell is left untouched, so the port name stays visible and undimmed.
            if (Objects.equals(child, titleStackPane)) {//Nom du port
                continue;
            }
            if (Objects.equals(child, priorityOffLed)) {
                child.visibleProperty().bind(available);
            } else {
                if (Objects.equals(child, drStatusSizeBtn) || Objects.equals(child, drStatusTriggerBtn) || Objects.equals(child, drStatusChannelBtn) || Objects.equals(child, drForceLed)) {
                    // Recovery status and force cells need both the available flag and a recovery
                    // port different from this port.
                    child.visibleProperty().bind(Bindings.and(drDisabled.not(), available));
                } else {
                    child.visibleProperty().bind(available);
                }
                child.opacityProperty().bind(opacityBinding);
            }
        }
        // Called last so the snapshot wrapper sees the fully populated container.
        initSnapshot();
    }

    @Override
    protected void initSnapshot() {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        // These four domain elements are the port, recovery port, force and priority settings that
        // the snapshot wrapper handles for this panel.
        ComponentDomainElementFX<?>[] values = {
                earsFacade.getPortComponentDomainElementFX(),
                earsFacade.getPortDRComponentDomainElementFX(),
                earsFacade.getForceComponentDomainElementFX(),
                earsFacade.getPriorityComponentDomainElementFX(),
        };
        SnapshotComponentWrapper.wrap(virtualDeviceFX, values, this, container);
    }

    /**
     * Returns null if called before bindProperties has set the port.
     */
    public MavenData.EARSPortEnum getMyPort() {
        return myPort;
    }
}
