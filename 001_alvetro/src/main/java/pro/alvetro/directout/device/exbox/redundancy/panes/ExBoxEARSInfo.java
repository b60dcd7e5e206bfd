/*
 * Builds the ExBox panel for one EARS block. It loads the ExBox EARSInfo.fxml through the base
 * class, titles the panel from the ExBox port enum, and places priority LEDs, port and status
 * buttons, and force LEDs into the container grid. Every port and status control comes from a
 * protected factory method, so a subclass can return another variant for the same grid cell. Once
 * the controls are placed, every child except the title is shown or hidden with the inherited
 * available property, and all but the OFF LED are dimmed while priority is 0.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.scene.Node;

import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.exbox.redundancy.controls.AbstractExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.directout.redundancy.controls.EARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.directout.redundancy.controls.force.EARSBackupForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.force.EARSMainForceOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSBackupPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSMainPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSOFFPriorityOnOffLed;
import pro.alvetro.directout.redundancy.controls.priority.EARSXORPriorityOnOffLed;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSInfo extends EARSInfo {

	public ExBoxEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled) {
		// The layout is resolved as a classpath resource through the plugin's class loader, so the
		// path is relative to the classpath root, not to this package; a missing resource yields a
		// null URL.
		super(virtualDeviceFX, earsBlockIndex, isSpilled, DirectOutPlugin.class
				.getClassLoader()
				.getResource("layouts/exbox/EARSInfo.fxml"));
	}

	public ExBoxEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		// The convenience constructor always passes isSpilled as false.
		this(virtualDeviceFX, earsBlockIndex, false);
	}
	
	protected void bindTitle() {
		ExBoxEARSPortEnum fromCode = ExBoxEARSPortEnum.fromCode(earsBlockIndex);
		// The binding is created with no dependencies, so it is computed once and never
		// invalidated; the title stays fixed for the block.
		portName.textProperty().bind(Bindings.createStringBinding(fromCode::getDescription));
	}

	protected void fillGrid() {
		// The OFF LED is kept in a local so the loop below can give it visibility binding without
		// dimming.
		EARSOFFPriorityOnOffLed earsoffPriorityOnOffLed = new EARSOFFPriorityOnOffLed(virtualDeviceFX, earsBlockIndex);
		container.add(earsoffPriorityOnOffLed, 0, 0);
		ExBoxEARSStatusPortReadOnlyBtn nowActive = getNowActiveBtn();
		// GridPane.add takes column, then row; row 1 shows the active port in column 1 and its
		// status in column 3.
		container.add(nowActive, 1, 1);
		ExBoxEARSStatusIndicationPortBtn nowActiveStatus = getNowActiveStatusBtn();
		container.add(nowActiveStatus, 3, 1);
		// Rows 4, 5 and 6 hold the main, backup and XOR priority LEDs in column 0; rows 4 and 5
		// then carry the main and backup controls across columns 1 to 5.
		container.add(new EARSMainPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 4);
		container.add(new EARSBackupPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 5);
		container.add(new EARSXORPriorityOnOffLed(virtualDeviceFX, earsBlockIndex), 0, 6);
		container.add(getMainPortBtn(), 1, 4);
		container.add(getBackupPortCmb(), 1, 5);
		container.add(getMainPortSizeBtn(), 2, 4);
		container.add(getBackupPortSizeBtn(), 2, 5);
		container.add(getMainStatusTriggerBtn(), 3, 4);
		container.add(getBackupStatusTriggerBtn(), 3, 5);
		container.add(getMainStatusChannelBtn(), 4, 4);
		container.add(getBackupStatusChannelBtn(), 4, 5);
		container.add(new EARSMainForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 4);
		container.add(new EARSBackupForceOnOffLed(virtualDeviceFX, earsBlockIndex), 5, 5);
		// Any priority other than 0 counts as active, and the binding recomputes when
		// priorityProperty changes.
		BooleanBinding active = Bindings.createBooleanBinding(() -> !Objects.equals(getPriority(), 0), priorityProperty());
		// For example, priority 0 gives opacity 0.35, and priority 1 or 2 gives 1.0.
		DoubleBinding opacityBinding = Bindings.when(active).then(1.0).otherwise(0.35);
		// The loop walks every child in the container, including any the FXML already supplied,
		// not only the controls added above.
		for (Node child : container.getChildren()) {
			// The title is neither hidden nor dimmed here.
			if(Objects.equals(child, titleStackPane)) {
				continue;
			}
			// The OFF LED follows availability but keeps full opacity when priority is 0.
			if(Objects.equals(child, earsoffPriorityOnOffLed)) {
				child.visibleProperty().bind(available);
				continue;
			}
			child.visibleProperty().bind(available);
			child.opacityProperty().bind(opacityBinding);
		}
		// Runs only after every child is placed and bound.
		initSnapshot();
	}

	/**
	 * Each factory builds a new control for this block on every call, so calling one twice yields
	 * two separate nodes.
	 */
	protected ExBoxEARSStatusPortReadOnlyBtn getNowActiveBtn() {
		return new ExBoxEARSStatusPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusIndicationPortBtn getNowActiveStatusBtn() {
		return new ExBoxEARSStatusIndicationPortBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSMainPortReadOnlyBtn getMainPortBtn() {
		return new ExBoxEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	/**
	 * The wildcard return type lets a subclass supply a combo over another port enum, such as
	 * ExBoxSGEARSBackupPortCmb over ExBoxSGEARSPortEnum.
	 */
	protected AbstractExBoxEARSBackupPortCmb<?> getBackupPortCmb() {
		return new ExBoxEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusSizeMainReadOnlyBtn getMainPortSizeBtn() {
		return new ExBoxEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusSizeBackupReadOnlyBtn getBackupPortSizeBtn() {
		return new ExBoxEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected EARSStatusTriggerMainReadOnlyBtn getMainStatusTriggerBtn() {
		// The main trigger button is the shared redundancy control, while the backup trigger uses
		// the ExBox-specific class.
		return new EARSStatusTriggerMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusTriggerBackupReadOnlyBtn getBackupStatusTriggerBtn() {
		return new ExBoxEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusChannelMainReadOnlyBtn getMainStatusChannelBtn() {
		return new ExBoxEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}

	protected ExBoxEARSStatusChannelBackupReadOnlyBtn getBackupStatusChannelBtn() {
		return new ExBoxEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
}
