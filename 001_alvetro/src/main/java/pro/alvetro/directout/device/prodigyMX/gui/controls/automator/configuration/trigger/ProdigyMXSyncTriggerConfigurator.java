/*
 * Sets the MX sync trigger choices: a fixed list of sync sources, plus the base sub-module list
 * extended with the third and fourth MADI slots.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.SyncTriggerConfigurator;

public class ProdigyMXSyncTriggerConfigurator extends SyncTriggerConfigurator {

	public ProdigyMXSyncTriggerConfigurator() {
		super(ProdigyType.MX);
	}

	@Override
	protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
		// Nine sources in this display order: six network ports, both MADI ports, then word clock
		// 1.
		return FXCollections.observableArrayList(Arrays.asList(ProdigyData.SyncSource.NETWORK1,
				ProdigyData.SyncSource.NETWORK2,
				ProdigyData.SyncSource.NETWORK3,
				ProdigyData.SyncSource.NETWORK4,
				ProdigyData.SyncSource.NETWORK5,
				ProdigyData.SyncSource.NETWORK6,
				ProdigyData.SyncSource.MADI1,
				ProdigyData.SyncSource.MADI2,
				ProdigyData.SyncSource.WCK1
				));
	}

	@Override
	protected ObservableList<AutomatorFacade.SubModule> getSubModuleItems() {
		
		// The base list is changed in place, so it must be modifiable. The two MADI slots are
		// appended after the base entries.
		ObservableList<AutomatorFacade.SubModule> subModuleItems = super.getSubModuleItems();
		subModuleItems.addAll(new AutomatorFacade.SubModule[] {
				AutomatorFacade.SubModule.MADI_SLOT_3,
				AutomatorFacade.SubModule.MADI_SLOT_4
			});
		
		return subModuleItems;
	}

}
