/*
 * Output-dark action configurator for this device type. It passes the same name string to its base
 * constructor as the mute-all configurator does.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.OutputDarkConfigurator;

public class ProdigyMPOutputDarkConfigurator extends OutputDarkConfigurator {


	public ProdigyMPOutputDarkConfigurator() {
		super("Prodigy.MP");
	}

	/**
	 * AES sync sources are limited to slots 1 to 4. The list is built fresh as a modifiable
	 * observable list on each call.
	 */
	protected ObservableList<ProdigyData.SyncSource> buildAESItemList() {
		return FXCollections.observableArrayList( //
				ProdigyData.SyncSource.SLOT1 //
				, ProdigyData.SyncSource.SLOT2 //
				, ProdigyData.SyncSource.SLOT3 //
				, ProdigyData.SyncSource.SLOT4 //
		);
	}

	/**
	 * Network sync sources are limited to networks 1 and 2, also returned as a new list per call.
	 */
	protected ObservableList<ProdigyData.SyncSource> buildNetworkItemList() {
		return FXCollections.observableArrayList( //
				ProdigyData.SyncSource.NETWORK1 //
				, ProdigyData.SyncSource.NETWORK2 //
		);
	}
}
