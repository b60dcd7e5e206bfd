/*
 * Builds the 64x64 matrix model for one virtual device from its values map. It creates 32 stereo
 * configurations and 64 bus facades, each bus getting its own slice of the master, plugin and
 * source values. It also keeps a map that gives every bus a bus group. A listener on that map
 * links the master channels of a stereo group's gain and pan busses when the group is added, and
 * unlinks them when it is removed. The listener is registered before the map is first filled, so
 * every put or remove goes through it.
 */
package pro.alvetro.directout.facade.ace.matrix;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.facade.ace.matrix.group.AceBusGroupType;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrix64x64Facade {

    private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Keyed by the gain bus of each group. Every bus starts in its own MONO group, and callers
	 * change the grouping by putting or removing entries through getBusGroups.
	 */
	private final ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups;
	private final ObservableList<AceMatrixStereoConfig> stereoConfigs;
	/**
	 * Read-only view of the busses; the list index equals the bus number because busses are added
	 * in order 0 to 63.
	 */
	private final ObservableList<AceMatrix64x64BusFacade> matrixBussesUnmodifiable;


	public AceMatrix64x64Facade(VirtualDeviceFX virtualDeviceFX,
								AceRawFacade rawFacade,
                                ReadOnlyObjectProperty<AceData.Mode> mode,
								List<Map<String, ValueFX>> phonesRoutingValueList
    ) {
		this.virtualDeviceFX= virtualDeviceFX;
		this.busGroups = FXCollections.observableHashMap();
		// stereo groups keep the master channels of their gain and pan busses linked
		this.busGroups.addListener(
				(MapChangeListener<AceMatrix64x64BusFacade, AceMatrixBusGroup>) change
						-> {

					// A put that replaces a group reports both a removal and an addition in one
					// change, so the removal is handled first: an old stereo pair is unlinked
					// before the new group may link it again.
					if (change.wasRemoved()) {
						final AceMatrixBusGroup removed = change.getValueRemoved();
						final AceBusGroupType type = removed.getType();
						if (Objects.equals(type, AceBusGroupType.STEREO)) {
							final AceMatrix64x64BusFacade gainBus = removed.getGainBus();
							final AceMatrixMasterChannelFX first = gainBus.getMaster();
							final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
							final AceLinkFacade linkFacade = theFacade.getLinkFacade();
							// Unlinks only while the gain master is still linked, so removing a
							// stereo group whose link was already dropped does not call
							// unlinkChannels.
							if(linkFacade.isLinkEnabled(first)) {
								// The pan bus of a stereo group is stored in its additional
								// parameters under PAN and must be a bus facade for this cast.
								final AceMatrix64x64BusFacade panBus = (AceMatrix64x64BusFacade) removed.getAdditionalParameters()
										.get(AceAdditionalParameter.PAN);
								final AceMatrixMasterChannelFX second = panBus.getMaster();
								linkFacade.unlinkChannels(first, second);
							}
						}
						// Every removed group, mono or stereo, is deleted after any unlinking.
						removed.delete();
					}

					if (change.wasAdded()) {
						final AceMatrixBusGroup added = change.getValueAdded();
						final AceBusGroupType type = added.getType();
						if (Objects.equals(type, AceBusGroupType.STEREO)) {
							final AceMatrix64x64BusFacade gainBus = added.getGainBus();
							final AceMatrixMasterChannelFX first = gainBus.getMaster();
							final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
							final AceLinkFacade linkFacade = theFacade.getLinkFacade();
							// Links only when the gain master is not already linked, so an
							// existing link is left as it is.
							if(!linkFacade.isLinkEnabled(first)) {
								final AceMatrix64x64BusFacade panBus = (AceMatrix64x64BusFacade) added.getAdditionalParameters()
										.get(AceAdditionalParameter.PAN);
								final AceMatrixMasterChannelFX second = panBus.getMaster();
								linkFacade.linkChannels(first, second);
							}
						}
					}

				}
		);

		final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

		this.stereoConfigs = FXCollections.observableArrayList();
		final List<Map<String, ValueFX>> stereoConfigValues = valuesMap.get("matrix_stereo_config");
        // Only the first 32 entries of matrix_stereo_config are wrapped; get throws
        // IndexOutOfBoundsException if the list is shorter.
        for(int i=0; i<32; i++) {
        	final Map<String, ValueFX> configMap = stereoConfigValues.get(i);
        	stereoConfigs.add(new AceMatrixStereoConfig(configMap));
		}
		
		final List<Map<String, ValueFX>> matrixBusValues = valuesMap.get("matrix_bus");
		final List<Map<String, ValueFX>> masterValues = valuesMap.get("matrix_master");
		// Lists.partition cuts the plugin list into consecutive chunks of 4, so bus n receives
		// entries 4n to 4n+3; bus 2, for example, gets entries 8 to 11.
		final List<List<Map<String, ValueFX>>> masterPluginValuesList = Lists.partition(
				valuesMap.get("matrix_master_plugin"),
                4);
		final List<Map<String, ValueFX>> sourceSharedValues = valuesMap.get("matrix_shared_values");
		// Chunks of 64 give each bus its own source values: bus n gets entries 64n to 64n+63,
		// which is 128 to 191 for bus 2.
		final List<List<Map<String, ValueFX>>> sourceValues = Lists.partition(valuesMap.get("matrix_source"),
                64);

		final ObservableList<AceMatrix64x64BusFacade> matrixBusses = FXCollections.observableArrayList();
		for(int bus=0; bus< 64; bus++) {
			matrixBusses.add(new AceMatrix64x64BusFacade(virtualDeviceFX,
					                                     bus,
					                                     matrixBusValues.get(bus),
					                                     masterValues.get(bus),
					                                     masterPluginValuesList.get(bus),
					                                     sourceSharedValues,
					                                     sourceValues.get(bus),
                                                         rawFacade,
                                                         mode,
                                                         phonesRoutingValueList
            ));
		}
		
		this.matrixBussesUnmodifiable = FXCollections.unmodifiableObservableList(matrixBusses);

		// Must run last because it iterates getMatrixBusses, which is only assigned on the line
		// before. Each put fires the listener with a MONO group, so nothing is linked yet.
		initBusGroups();
	}
	
	private void initBusGroups() {
		for(final AceMatrix64x64BusFacade gainBus: getMatrixBusses()) {
			final AceMatrixBusGroup busGroup = new AceMatrixBusGroup(AceBusGroupType.MONO, gainBus);
			busGroups.put(gainBus, busGroup);
		}
	}


	public ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> getBusGroups() {
		return busGroups;
	}

	public ObservableList<AceMatrixStereoConfig> getStereoConfigs() {
		return stereoConfigs;
	}

    public ObservableList<AceMatrix64x64BusFacade> getMatrixBusses() {
		return matrixBussesUnmodifiable;
	}

	
	
}
