/*
 * Prodigy-specific pane for one EARS block, loaded from the prodigy EARSInfo FXML and filled by
 * overriding the base pane's hooks. bindTitle makes the port label follow the block's port value
 * and, for blocks 2 and up, the type of network module the block belongs to. fillGrid places the
 * priority, port, size, trigger, channel and force controls in a grid and swaps control variants
 * for blocks 2 and 4 by module type and half-port mode. It then binds each child's visibility to
 * availability and its opacity to the priority. initSnapshot registers the block's four settings
 * with the snapshot wrapper.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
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

/**
 * DEVICE SPECIFIC EARS info pane for the Prodigy.
 */
public class ProdigyEARSInfo extends EARSInfo {

	public ProdigyEARSInfo(final VirtualDeviceFX vDeviceFX, final int earsBlockIndex, boolean isSpilled) {
		// The layout is resolved through the plugin's class loader, so the path is relative to
		// that loader's classpath.
		super(vDeviceFX, earsBlockIndex, isSpilled,
				DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/EARSInfo.fxml"));
	}

	public ProdigyEARSInfo(final VirtualDeviceFX vDeviceFX, final int earsBlockIndex) {
		this(vDeviceFX, earsBlockIndex, false);
	}

	@Override
	protected void bindTitle() {
		// Stays null for blocks 0 and 1, which then always take the port-dependent description.
		ObjectProperty<Object> module = new SimpleObjectProperty<>(null);
		if (earsBlockIndex >= 2) {
			// Blocks 2,3 depend on module 1
			// Blocks 4,5 depend on module 2
			int netModuleIdx = earsBlockIndex / 2;
			// Binding module makes the title re-evaluate when the module value changes, not only
			// when the port does.
			PropertyFX netModuleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIdx + "Module");
			module.bind(netModuleProperty.valueProperty());
		}

		// A MADI Netbase or USB slot shows the fixed description1; every other case, including a
		// null module, shows the description for the current port.
		StringBinding titleString = Bindings.createStringBinding(() -> {
			int port = getPort();
			ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(earsBlockIndex);
			Object code = module.get();
			if (!Objects.isNull(code)) {
				ProdigyData.NetworkSlot slotFromCode = ProdigyData.NetworkSlot.getFromCode((int) code);
				boolean hideHalfPortDesc = slotFromCode.isMadiNetbase() || slotFromCode.isUSB();
				if (hideHalfPortDesc) {
					return fromCode.getDescription1();
				}
			}
			return fromCode.getDescription(port);
		}, portProperty(), module);

		portName.textProperty().bind(titleString);
	}

	@Override
	protected void fillGrid() {

		EARSOFFPriorityOnOffLed earsoffPriorityOnOffLed = new EARSOFFPriorityOnOffLed(virtualDeviceFX, earsBlockIndex);
		container.add(earsoffPriorityOnOffLed, 0, 0);
		ProdigyEARSStatusPortReadOnlyBtn nowActive = new ProdigyEARSStatusPortReadOnlyBtn(virtualDeviceFX,
				earsBlockIndex);
		container.add(nowActive, 1, 1);

		ProdigyEARSStatusIndicationPortReadOnlyBtn nowActiveStatus = new ProdigyEARSStatusIndicationPortReadOnlyBtn(
				virtualDeviceFX, earsBlockIndex);
		container.add(nowActiveStatus, 3, 1);

		container.add(new EARSMainPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 4);
		container.add(new EARSBackupPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 5);
		container.add(new EARSXORPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 6);

		// Blocks 2 and 4 get switchable main and backup controls; every other block gets a plain
		// read-only main port and a backup combo.
		if (earsBlockIndex != 2 && earsBlockIndex != 4) {
			container.add(new ProdigyEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 1, 4);
			container.add(new ProdigyEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex), 1, 5);
		} else {

			// The module number comes from the block's port enum, 1 for NET_1_A and 2 for NET_2_A,
			// and selects the network module status property.
			int module = -1;
			ProdigyEARSPortEnum portEnum = ProdigyEARSPortEnum.getFromCode(earsBlockIndex);
			if (Objects.equals(portEnum, ProdigyEARSPortEnum.NET_1_A)) {
				module = 1;
			} else if (Objects.equals(portEnum, ProdigyEARSPortEnum.NET_2_A)) {
				module = 2;
			}
			
			ProdigyEARSNetMainPortCmb halfPortCmb = new ProdigyEARSNetMainPortCmb(virtualDeviceFX, earsBlockIndex);
			ProdigyEARSMainPortReadOnlyBtn stdCmb = new ProdigyEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
			// Both variants share one stack and are switched by binding visible and managed
			// together, so the hidden one also takes no layout space.
			StackPane mainPane = new StackPane(halfPortCmb,stdCmb);

			PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + module + "Module");
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = networkModuleProperty.getValue(Integer.class);
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);

				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, networkModuleProperty.valueProperty());

			// The half-port combo shows unless the module slot reports isMadi2Netbase or isUSB, in
			// which case the standard read-only button replaces it.
			halfPortCmb.visibleProperty().bind(withoutHalfPort.not());
			halfPortCmb.managedProperty().bind(withoutHalfPort.not());
			
			stdCmb.visibleProperty().bind(withoutHalfPort);
			stdCmb.managedProperty().bind(withoutHalfPort);
			
			container.add(mainPane, 1, 4);
			ProdigyEARSBackupPortCmb backupCmb = new ProdigyEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex);
			ProdigyEARSHalfPortReadOnlyBtn halfPortBtn = new ProdigyEARSHalfPortReadOnlyBtn(virtualDeviceFX,
					earsBlockIndex);
			StackPane backupPane = new StackPane(backupCmb,halfPortBtn);
			
			// While the combo's halfPortMode holds, the port points at its own block and a
			// read-only half-port button replaces the backup combo.
			backupCmb.visibleProperty().bind(backupCmb.halfPortMode().not());
			backupCmb.managedProperty().bind(backupCmb.halfPortMode().not());
			
			halfPortBtn.visibleProperty().bind(backupCmb.halfPortMode());
			halfPortBtn.managedProperty().bind(backupCmb.halfPortMode());
			
			container.add(backupPane, 1, 5);
		}

		// The recovery port combo also supplies recoveryDisabled, which gates the recovery row's
		// size, trigger, channel and force controls below.
		ProdigyEARSRecoveryPortCmb drPortLed = new ProdigyEARSRecoveryPortCmb(virtualDeviceFX, earsBlockIndex);
		container.add(drPortLed, 1, 7);

		container.add(new ProdigyEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 2, 4);
		container.add(new ProdigyEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 2, 5);
		ProdigyEARSStatusSizeRecoveryReadOnlyBtn drStatusSizeLed = new ProdigyEARSStatusSizeRecoveryReadOnlyBtn(
				virtualDeviceFX, earsBlockIndex);
		container.add(drStatusSizeLed, 2, 7);

		container.add(new EARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 3, 4);
		container.add(new ProdigyEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 3, 5);
		ProdigyEARSStatusTriggerRecoveryReadOnlyBtn drStatusTriggerLed = new ProdigyEARSStatusTriggerRecoveryReadOnlyBtn(
				virtualDeviceFX, earsBlockIndex);
		container.add(drStatusTriggerLed, 3, 7);

		container.add(new ProdigyEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 4, 4);
		container.add(new ProdigyEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex), 4, 5);
		ProdigyEARSStatusChannelRecoveryReadOnlyBtn drStatusChannelLed = new ProdigyEARSStatusChannelRecoveryReadOnlyBtn(
				virtualDeviceFX, earsBlockIndex);
		container.add(drStatusChannelLed, 4, 7);

		container.add(new EARSMainForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 4);
		container.add(new EARSBackupForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 5);
		ProdigyEARSRecoveryForceOnOffLed drForceBtn = new ProdigyEARSRecoveryForceOnOffLed(virtualDeviceFX,
				earsBlockIndex);
		container.add(drForceBtn, 5, 7);

		BooleanBinding active = Bindings.createBooleanBinding(() -> !Objects.equals(getPriority(), 0), priorityProperty());
		// Reduce opacity while the priority is off

		DoubleBinding opacityBinding = Bindings.when(active).then(1d).otherwise(0.35);
		// Bindings go on the grid's direct children, so for blocks 2 and 4 they apply to the
		// wrapping stack panes while the inner variant bindings stay in effect.
		for (Node child : container.getChildren()) {
			// The title pane keeps its own visibility and opacity.
			if (Objects.equals(child, titleStackPane))
				continue;

			// The OFF priority LED follows only availability and skips the opacity binding, so it
			// stays fully opaque while the priority is 0.
			if (Objects.equals(child, earsoffPriorityOnOffLed)) {
				child.visibleProperty().bind(available);
				continue;
			} else if (Objects.equals(child, drStatusSizeLed) || Objects.equals(child, drStatusTriggerLed)
					|| Objects.equals(child, drStatusChannelLed) || Objects.equals(child, drForceBtn)) {

				// Recovery status and force controls need both an enabled recovery port and
				// availability.
				child.visibleProperty().bind(Bindings.and(drPortLed.recoveryDisabled().not(), available));
			} else {
				child.visibleProperty().bind(available);
			}
			child.opacityProperty().bind(opacityBinding);
		}
		// Runs last, so the snapshot wraps the container after it has been filled.
		initSnapshot();
	}

	@Override
	protected void initSnapshot() {
		// Device properties are numbered from 1, so block 0 uses earsPriority1, earsPort1,
		// earsForce1 and earsPortDr1.
		ComponentDomainElementFX<?>[] properties = new ComponentDomainElementFX<?>[] {
				(ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1)),
				(ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1)),
				(ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsForce" + (earsBlockIndex + 1)),
				(ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPortDr" + (earsBlockIndex + 1)) };
		SnapshotComponentWrapper.wrap(virtualDeviceFX, properties, this, new Node[] { container });
	}

}
