/*
 * Models one output bus of the 64x64 matrix, made of a master channel, 64 source channels and a
 * mixer-mode status read from the bus values. The constructor builds the master from the master
 * and plugin values. It then builds one source channel per index, pairing the shared entry for
 * that index with this bus's own entry. Sources sit in a private list that is exposed only as an
 * unmodifiable view, with a filtered view of the assigned sources on top of it. The bus label is
 * taken from the master.
 */
package pro.alvetro.directout.facade.ace.matrix.bus;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrix64x64BusFacade extends SpillFacade<AceMatrixSourceChannelFX>{

	private final int busNumber;
	private final ValueFX mixerModeStatusValue;
	private final ReadOnlyObjectWrapper<AceData.MixerMode> mixerModeStatus;
	private final AceMatrixMasterChannelFX master;
	private final ObservableList<AceMatrixSourceChannelFX> sources;
	private final ObservableList<AceMatrixSourceChannelFX> sourcesUnmodifiable;
	/**
	 * Built over the unmodifiable view before any source exists, so each source is tested with
	 * isAssigned as the loop below adds it.
	 */
	private final ObservableList<AceMatrixSourceChannelFX> assignedSources;
	
	public AceMatrix64x64BusFacade(VirtualDeviceFX virtualDeviceFX,
                                   int busNumber,
								   Map<String, ValueFX> matrixBusValuesMap,
								   Map<String, ValueFX> masterValuesMap,
                                   List<Map<String, ValueFX>> masterPluginsValues,
								   List<Map<String, ValueFX>> sourceSharedValues,
								   List<Map<String, ValueFX>> sourceValues,
								   AceRawFacade rawFacade,
                                   ReadOnlyObjectProperty<AceData.Mode> mode,
								   List<Map<String, ValueFX>> phonesRoutingValueList
    ) {
		super(virtualDeviceFX);
		this.busNumber = busNumber;

		// sources

		this.sources = FXCollections.observableArrayList();
		this.sourcesUnmodifiable = FXCollections.unmodifiableObservableList(sources);
		this.assignedSources = new FilteredList<>(
				sourcesUnmodifiable,
				AceMatrixSourceChannelFX::isAssigned);

		this.mixerModeStatusValue = matrixBusValuesMap.get("mixerMode");
		this.mixerModeStatus = new ReadOnlyObjectWrapper<>();
		// The enum property follows the "mixerMode" device value through this binding, converting
		// the integer code with getFromCode each time the value property changes.
		this.mixerModeStatus.bind(
				Bindings.createObjectBinding(
						() -> {
							Integer code = mixerModeStatusValue.getValue(Integer.class);
							return AceData.MixerMode.getFromCode(code);
						},
						mixerModeStatusValue.valueProperty()
				)
		);

		this.master = new AceMatrixMasterChannelFX(virtualDeviceFX,
                                                   busNumber,
                                                   masterValuesMap,
                                                   masterPluginsValues,
                                                   mode,
                                                   phonesRoutingValueList);
		// Gives the master the phase property name matrix64Phase before any source channel is
		// created.
		master.setPhasePropertyName("matrix64Phase");

		// srcInd selects both the shared values, which every bus reads from the same list, and
		// this bus's own values. Source 5 of bus 2, for example, gets shared entry 5 and entry 5
		// of bus 2's slice.
		for(int srcInd = 0; srcInd< 64; srcInd++) {
			sources.add(new AceMatrixSourceChannelFX(
					virtualDeviceFX,
					srcInd,
					busNumber,
					sourceSharedValues.get(srcInd),
					sourceValues.get(srcInd),
					rawFacade
			));
		}

	}

	public int getBusNumber() {
		return busNumber;
	}
	
	/**
	 * Returns the same unmodifiable list as getSources, so callers using this path cannot add or
	 * remove sources either.
	 */
	public List<AceMatrixSourceChannelFX> getChannels(){
		return getSources();
	}
	
	public ObservableStringValue labelProperty() {
		return getMaster().labelProperty();
	}
	
	public String getLabel() {
		return getMaster().getLabel();
	}
	
	/**
	 * A single ordinal, the bus number, identifies this bus; bus 7 yields {7}.
	 */
	@Override
	public int[] getBuildingElementOrdinals() {
		return new int[] {getBusNumber()};
	}

	// mixerModeStatus

	public ReadOnlyObjectProperty<AceData.MixerMode> mixerModeStatusProperty() {
		return mixerModeStatus;
	}

    public AceData.MixerMode getMixerModeStatus() {
        return mixerModeStatus.get();
    }

    public AceMatrixMasterChannelFX getMaster() {
		return master;
	}
	
	public List<AceMatrixSourceChannelFX> getSources(){
		return sourcesUnmodifiable;
	}
	
	public ObservableList<AceMatrixSourceChannelFX> getAssignedSources() {
		return assignedSources;
	}
	
	
	
	
	
	
	
}
