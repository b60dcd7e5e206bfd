/*
 * Restricts the fast SRC trigger to the two MADI sync sources and tags the configurator with the
 * MX device type.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.FastSRCTriggerConfigurator;

public class ProdigyMXFastSRCTriggerConfigurator extends FastSRCTriggerConfigurator {

	public ProdigyMXFastSRCTriggerConfigurator() {
		super(ProdigyType.MX);
	}

	@Override
	protected ObservableList<ProdigyData.SyncSource> getSourceItems() {
		// Only MADI1 and MADI2 are offered. observableArrayList copies them into a new, modifiable
		// list on each call.
		return FXCollections.observableArrayList(Arrays.asList(ProdigyData.SyncSource.MADI1, ProdigyData.SyncSource.MADI2));
	}
}
