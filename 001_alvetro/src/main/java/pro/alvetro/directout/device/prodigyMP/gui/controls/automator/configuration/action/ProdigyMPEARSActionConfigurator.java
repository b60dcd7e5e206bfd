/*
 * Supplies the EARS port choices offered for this device type: two MADI ports, then the A and B
 * ports of two network interfaces, in that order.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortEnum;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.EARSActionConfigurator;

public class ProdigyMPEARSActionConfigurator extends EARSActionConfigurator {

	protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {


		// @formatter:off
		ProdigyEARSPortEnum [] aPortList = {
				  ProdigyEARSPortEnum.MADI_1
				, ProdigyEARSPortEnum.MADI_2

				, ProdigyEARSPortEnum.NET_1_A
				, ProdigyEARSPortEnum.NET_1_B

				, ProdigyEARSPortEnum.NET_2_A
				, ProdigyEARSPortEnum.NET_2_B
		};

		// Each enum constant becomes a holder of its code and first description. Stream.toList
		// returns an unmodifiable list, and observableList wraps it without copying, so the
		// returned list cannot be added to or removed from.
		List<EARSConfigurator.EARSPortHolder> tmpList = Arrays.stream(aPortList)
				.map(m -> new EARSConfigurator.EARSPortHolder(m.getCode(), m.getDescription1()))
				.toList()
		;

		return FXCollections.observableList(tmpList);
		// @formatter:on
	}
}
