/*
 * Keeps a virtual device's solo state in read-only JavaFX properties and turns solo actions into
 * routing and bus-assignment writes. The constructor binds each wrapper to a device or GUI
 * property, and each wrapper's invalidated hook runs the side effect of its change, so the setters
 * only write device properties and the work follows through the bindings. There are two
 * mechanisms. Direct solo patches the solo left and right channel into the destinations of the
 * selected phones and monitor outputs. The solo bus uses summing busses 30 and 31, whose
 * assignments are toggled or replaced through the bus assign facade. A monitoring path counts as
 * using the solo bus when both of its output destinations equal the default source ordinals of
 * those two busses.
 */
package pro.alvetro.directout.device.prodigyMP.facade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPSoloHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMPSoloFacade {
	// channel id 31 -  solo left channel
	public static final int SOLO_BUS_LEFT = 30;
	// channel id 32 - solo right channel
	public static final int SOLO_BUS_RIGHT = 31;
    /**
     * Static, yet written by every constructor call, so isSoloBus compares against the values of
     * the most recently built facade. They stay -1 until a facade is constructed.
     */
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = -1;
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = -1;
	
	private final VirtualDeviceFX virtualDeviceFX;
	private final ProdigyMPRoutingFacade routingFacade;
	
	/**
	 * Device-side properties. The setters write here, and the matching wrappers below follow
	 * through bindings.
	 */
	private final PropertyFX soloModeProperty;
	private final PropertyFX soloLeftEnabledProperty;
	private final PropertyFX soloRightEnabledProperty;
	private final PropertyFX soloLeftChannelProperty;
	private final PropertyFX soloRightChannelProperty;
	private final PropertyFX monitor1LeftChannelProperty;
	private final PropertyFX monitor1RightChannelProperty;
	private final PropertyFX monitor2LeftChannelProperty;
	private final PropertyFX monitor2RightChannelProperty;
	
	/**
	 * Read-only mirrors of the properties above. Because bind() invalidates a wrapper at once,
	 * their invalidated hooks also run once during construction.
	 */
	private final ReadOnlyIntegerWrapper soloMode;
	private final ReadOnlyBooleanWrapper soloLeftEnabled;
	private final ReadOnlyBooleanWrapper soloRightEnabled;
	private final ReadOnlyIntegerWrapper soloLeftChannel;
	private final ReadOnlyIntegerWrapper soloRightChannel;
	private final ReadOnlyIntegerWrapper monitor1LeftChannel;
	private final ReadOnlyIntegerWrapper monitor1RightChannel;
	private final ReadOnlyIntegerWrapper monitor2LeftChannel;
	private final ReadOnlyIntegerWrapper monitor2RightChannel;
	
	/**
	 * Every output channel of the device in one list. The monitor channel values are indices into
	 * it and are bounds-checked before each use.
	 */
	private final List<ChannelOutFX> flattenChannelOutList;
	/**
	 * Index 0 is the left output and index 1 the right output; no other entries are read.
	 */
	private final ObservableList<ChannelOutFX> phones1Channels;
	private final ObservableList<ChannelOutFX> phones2Channels;
		
	/**
	 * Mirror the routed destination of each target output. They hold -1 before binding and while a
	 * monitor channel index is out of range.
	 */
	private final ReadOnlyIntegerWrapper phones1destinationLeft;
	private final ReadOnlyIntegerWrapper phones1destinationRight;
	private final ReadOnlyIntegerWrapper phones2destinationLeft;
	private final ReadOnlyIntegerWrapper phones2destinationRight;
	private final ReadOnlyIntegerWrapper monitor1DestinationLeft;
	private final ReadOnlyIntegerWrapper monitor1DestinationRight;
	private final ReadOnlyIntegerWrapper monitor2DestinationLeft;
	private final ReadOnlyIntegerWrapper monitor2DestinationRight;
	
	/**
	 * Targets for direct solo. patchLeft and patchRight write only into selected targets, and a
	 * target is deselected as soon as both its destinations point at the solo bus.
	 */
	private final BooleanProperty phones1Selected;
	private final BooleanProperty phones2Selected;
	private final BooleanProperty monitor1Selected;
	private final BooleanProperty monitor2Selected;

	private final ProdigyMPBusAssignFacade sumBusAssignFacade;
	
	private final PropertyFX soloBusModeProperty;
	private final ReadOnlyObjectWrapper<SumBusMode> soloBusMode;

	private final PropertyFX soloBusEnableProperty;
	private final ReadOnlyBooleanWrapper soloBusEnable;

	private final PropertyFX soloBusActiveProperty;
	private final ReadOnlyBooleanWrapper soloBusActive;
	
	/**
	 * True only when both solo busses have at least one assignment.
	 */
	private final ReadOnlyBooleanWrapper soloBusAssigned;
	/**
	 * Value properties of every IO and DSP assign segment of both solo busses, used as the
	 * dependencies of soloBusAssigned.
	 */
	private final List<SimpleObjectProperty<Object>> soloValueProperties;
	
	/**
	 * Solo state of each DSP channel, true if any of its pick-offs is assigned
	 * to the left or the right solo bus.
	 */
	private final Map<ChannelFX, ReadOnlyBooleanWrapper> soloProperties;
	/**
	 * Per path, 1 while the path is routed to the solo bus and 0 otherwise, as recorded by
	 * setSoloModePropertyForPath.
	 */
	private final EnumMap<MonitoringPath, ReadOnlyIntegerWrapper> soloModeForPath;
	private final EnumMap<MonitoringPath, PropertyFX> soloModeForPathProperties;
	
	/**
	 * Built once in the constructor and returned as the same object by assignPossible().
	 */
	private final BooleanBinding assignPossible;

    /**
     * Each description is the suffix of the device property that stores the path's solo bus mode,
     * for example PH1 reads soloBusMonitoringModePH1.
     */
    public enum MonitoringPath {
        PH1("PH1"),
        PH2("PH2"),
        MON_1("MON1"),
        MON_2("MON2");

        private final String description;

        MonitoringPath(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }


	/**
	 * Assignment behaviour of the solo bus. The code is the integer stored in the soloBusMode GUI
	 * property.
	 */
	public enum SumBusMode {
		SUM(0, "SUM"),
		REPLACE(1, "REPLACE"),
		PA_TUNING(2, "PA TUNING");

		private final int code;
		private final String description;

		private SumBusMode(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}
		
		private static final Map<Integer, SumBusMode> codes = new HashMap<>();
		
		static {
			for (SumBusMode value : values()) {
				codes.put(value.getCode(), value);
			}
		}
		
		/**
		 * Returns null for a code with no constant, for example 3.
		 */
		public static SumBusMode fromCode(int code) {
			return codes.get(code);
		}
	}
	
	/**
	 * Private; instances come only from getInstance. Step order matters because each bind() runs
	 * its hook immediately: the solo bus ordinals, the selection properties and
	 * soloModeForPathProperties must exist before the destination wrappers are bound, since those
	 * hooks call isSoloBus and setSoloModePropertyForPath.
	 */
	private ProdigyMPSoloFacade(VirtualDeviceFX virtualDeviceFX) {
		
		this.virtualDeviceFX = virtualDeviceFX;
		this.routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
		this.sumBusAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
		
		this.flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
		
		this.soloModeProperty = virtualDeviceFX.getGuiProperty("soloMode");
		this.soloLeftEnabledProperty = virtualDeviceFX.getGuiProperty("soloLeftEnabled");
		this.soloRightEnabledProperty = virtualDeviceFX.getGuiProperty("soloRightEnabled");
		this.soloLeftChannelProperty = virtualDeviceFX.getGuiProperty("soloLeftChannel");
		this.soloRightChannelProperty = virtualDeviceFX.getGuiProperty("soloRightChannel");
		this.soloBusModeProperty = virtualDeviceFX.getGuiProperty("soloBusMode");
		// Unlike the other solo properties, the enable flag comes from getProperty rather than
		// getGuiProperty.
		this.soloBusEnableProperty = virtualDeviceFX.getProperty("soloBus");
		this.soloBusActiveProperty = virtualDeviceFX.getGuiProperty("soloBusActive");
		this.soloBusAssigned = new ReadOnlyBooleanWrapper(false);
		this.soloProperties = new HashMap<>();
		this.soloModeForPath = new EnumMap<>(MonitoringPath.class);
		this.soloModeForPathProperties = new EnumMap<>(MonitoringPath.class);

		// SOLO BUS
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		List<ProdigyMPSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
		ProdigyMPSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
		ProdigyMPSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);
        // Stored before any destination wrapper is bound, so the first isSoloBus check already
        // compares against real ordinals.
        ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX);
        ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX);


		// Any change of solo mode disables both sides. These writes go to the enabled properties
		// and so re-enter onLeftRoutingChanged and onRightRoutingChanged through their bindings.
		soloMode = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				setSoloLeftEnabled(false);
				setSoloRightEnabled(false);
			}
		};
		soloLeftEnabled = new ReadOnlyBooleanWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				onLeftRoutingChanged();
			}
		};
		soloRightEnabled = new ReadOnlyBooleanWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				onRightRoutingChanged();
			}
		};
		// A new solo channel is patched at once into every selected target whose side is enabled.
		soloLeftChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				int channel = getSoloLeftChannel();
				patchLeft(channel);
			}
		};
		soloRightChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				int channel = getSoloRightChannel();
				patchRight(channel);				
			}
		};

		// All four targets start deselected, which keeps the hooks run during construction from
		// writing any destination.
		this.phones1Selected = new SimpleBooleanProperty(false);
		this.phones2Selected = new SimpleBooleanProperty(false);
		this.monitor1Selected = new SimpleBooleanProperty(false);
		this.monitor2Selected = new SimpleBooleanProperty(false);

		this.soloBusMode = new ReadOnlyObjectWrapper<>(SumBusMode.SUM);
		// Enabling the solo bus clears both busses' assignments so it starts empty; disabling
		// leaves them in place.
		this.soloBusEnable = new ReadOnlyBooleanWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
                if (soloBusEnable.get()) {
					// clear solo bus assignments if enabled
					clearSoloBus();
				}
			}
		};
		this.soloBusActive = new ReadOnlyBooleanWrapper();		

		// This bind invalidates the wrapper, so constructing the facade already writes both
		// enabled flags false through the hook above.
		this.soloMode.bind(Bindings.createIntegerBinding(
				() -> soloModeProperty.getValue(Integer.class),
				soloModeProperty.valueProperty()));
		// Runs onLeftRoutingChanged once here, before soloRightEnabled is bound.
		this.soloLeftEnabled.bind(Bindings.createBooleanBinding(
				() -> soloLeftEnabledProperty.getValue(Boolean.class),
				soloLeftEnabledProperty.valueProperty()));
		this.soloRightEnabled.bind(Bindings.createBooleanBinding(
				() -> soloRightEnabledProperty.getValue(Boolean.class),
				soloRightEnabledProperty.valueProperty()));
		// Runs patchLeft now. No target is selected yet, so it writes no destination and never
		// reaches the phones lists, which are still unset.
		this.soloLeftChannel.bind(Bindings.createIntegerBinding(
				() -> soloLeftChannelProperty.getValue(Integer.class),
				soloLeftChannelProperty.valueProperty()));
		this.soloRightChannel.bind(Bindings.createIntegerBinding(
				() -> soloRightChannelProperty.getValue(Integer.class),
				soloRightChannelProperty.valueProperty()));
		this.soloBusMode.bind(Bindings.createObjectBinding(
				() -> SumBusMode.fromCode(soloBusModeProperty.getValue(Integer.class)),
				soloBusModeProperty.valueProperty()));
		// If the device reports the solo bus as enabled, this bind clears its assignments during
		// construction.
		this.soloBusEnable.bind(Bindings.createBooleanBinding(
				() -> soloBusEnableProperty.getValue(Boolean.class),
				soloBusEnableProperty.valueProperty()));
		this.soloBusActive.bind(Bindings.createBooleanBinding(
				() -> soloBusActiveProperty.getValue(Boolean.class),
				soloBusActiveProperty.valueProperty()));

		// subList(30, 32) keeps the segment lists of both solo busses, and each segment list is
		// flattened to its values' properties.
		List<SimpleObjectProperty<Object>> ioValueProperties = sumBusAssignFacade.getAssignIOSegments().subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1).stream()
				.flatMap(Collection::stream)
				.map(ValueFX::valueProperty)
				.toList();
		// Copied into a mutable list because toList() returns an unmodifiable one and the DSP
		// values are appended next.
		soloValueProperties = new ArrayList<>(ioValueProperties);
		soloValueProperties.addAll(sumBusAssignFacade.getAssignDSPSegments().subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1).stream()
				.flatMap(Collection::stream)
				.map(ValueFX::valueProperty)
				.toList()
		);
		// Recomputed whenever any of those segment values changes. One empty side makes the result
		// false.
		soloBusAssigned.bind(Bindings.createBooleanBinding(
				() -> {
					List<Integer> assignmentsLeft = sumBusAssignFacade.getAssignments(SOLO_BUS_LEFT);
					List<Integer> assignmentsRight = sumBusAssignFacade.getAssignments(SOLO_BUS_RIGHT);
					return !assignmentsLeft.isEmpty() && !assignmentsRight.isEmpty();
				},
				soloValueProperties.toArray(SimpleObjectProperty[]::new)	
		));
		
		 // Must run before the phones and monitor destinations are bound, because their hooks look
		 // up these map entries.
		 for (MonitoringPath path : MonitoringPath.values()) {
			    PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + path.getDescription());
			    soloModeForPathProperties.put(path, property);
			    // Starts at 0 and follows the path's device property once bound.
			    ReadOnlyIntegerWrapper mode = new ReadOnlyIntegerWrapper(0);
			    mode.bind(Bindings.createIntegerBinding(
			        () -> property.getValue(Integer.class),
			        property.valueProperty()
			    ));
			    soloModeForPath.put(path, mode);
			}
		
		// Outputs of the PHONES1 channel type.
		this.phones1Channels = virtualDeviceFX.getChannelTypeOutFromName("PHONES1").getCompleteChannelOutList();
		// Left and right share one handler, so a change on either side re-evaluates whether the
		// pair as a whole points at the solo bus.
		this.phones1destinationLeft = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onPhones1DestinationChanged();
			};
		};
		this.phones1destinationRight = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onPhones1DestinationChanged();				
			};
		};
		ChannelOutFX ph1L = phones1Channels.get(0);
		ValueFX lDestination = routingFacade.getDestination(ph1L);
		// Binding here already runs onPhones1DestinationChanged against the current routing.
		phones1destinationLeft.bind(Bindings.createIntegerBinding(
				() -> lDestination.getValue(Integer.class),
				lDestination.valueProperty()));
		ChannelOutFX ph1R = phones1Channels.get(1);
		ValueFX rDestination = routingFacade.getDestination(ph1R);
		phones1destinationRight.bind(Bindings.createIntegerBinding(
				() -> rDestination.getValue(Integer.class),
				rDestination.valueProperty()));
		
		this.phones2Channels = virtualDeviceFX.getChannelTypeOutFromName("PHONES2").getCompleteChannelOutList();
		this.phones2destinationLeft = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onPhones2DestinationChanged();
			};
		};
		this.phones2destinationRight = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onPhones2DestinationChanged();				
			};
		};
		ChannelOutFX ph2L = phones2Channels.get(0);
		ValueFX lDestination1 = routingFacade.getDestination(ph2L);
		phones2destinationLeft.bind(Bindings.createIntegerBinding(
				() -> lDestination1.getValue(Integer.class),
				lDestination1.valueProperty()));
		ChannelOutFX ph2R = phones2Channels.get(1);
		ValueFX rDestination1 = routingFacade.getDestination(ph2R);
		phones2destinationRight.bind(Bindings.createIntegerBinding(
				() -> rDestination1.getValue(Integer.class),
				rDestination1.valueProperty()));
		
		// Created before monitor1LeftChannel because that wrapper's hook unbinds and rebinds it.
		this.monitor1DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onMonitor1DestinationChanged();
			};
		};
		// When the monitor 1 left index changes, the destination mirror is unbound (a bound
		// property cannot be set), reset to -1 and rebound to the new output's destination.
		// Example: with 40 outputs, index 5 binds to output 5's destination, while index 40 leaves
		// the mirror at -1.
		this.monitor1LeftChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				monitor1DestinationLeft.unbind();
				monitor1DestinationLeft.set(-1);
				Integer mon1L = getValue();
				if ((mon1L > -1) && (mon1L < flattenChannelOutList.size())) {
					ChannelOutFX mon1LChannel = flattenChannelOutList.get(mon1L);
					ValueFX destination = routingFacade.getDestination(mon1LChannel);
					monitor1DestinationLeft.bind(Bindings.createIntegerBinding(
							() -> destination.getValue(Integer.class),
							destination.valueProperty()));
				}

			}
		};
		this.monitor1LeftChannelProperty = virtualDeviceFX.getProperty("monitor1LeftChannel");
		// Binding runs the hook above immediately, so the destination mirror is attached during
		// construction.
		monitor1LeftChannel.bind(Bindings.createIntegerBinding(
				() -> monitor1LeftChannelProperty.getValue(Integer.class),
				monitor1LeftChannelProperty.valueProperty()));
		this.monitor1DestinationRight = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onMonitor1DestinationChanged();
			};
		};
		// Same rebinding as monitor1LeftChannel, for the right output of monitor 1.
		this.monitor1RightChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				monitor1DestinationRight.unbind();
				monitor1DestinationRight.set(-1);
				Integer mon1R = getValue();
				if ((mon1R > -1) && (mon1R < flattenChannelOutList.size())) {
					ChannelOutFX mon1RChannel = flattenChannelOutList.get(mon1R);
					ValueFX destination = routingFacade.getDestination(mon1RChannel);
					monitor1DestinationRight.bind(Bindings.createIntegerBinding(
							() -> destination.getValue(Integer.class),
							destination.valueProperty()));
				}
			}
		};
		this.monitor1RightChannelProperty = virtualDeviceFX.getProperty("monitor1RightChannel");
		monitor1RightChannel.bind(Bindings.createIntegerBinding(
				() -> monitor1RightChannelProperty.getValue(Integer.class),
				monitor1RightChannelProperty.valueProperty()));
		this.monitor2DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onMonitor2DestinationChanged();
			};
		};
		// Same rebinding as monitor1LeftChannel, for the left output of monitor 2.
		this.monitor2LeftChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				monitor2DestinationLeft.unbind();
				monitor2DestinationLeft.set(-1);
				Integer mon2L = getValue();
				if ((mon2L > -1) && (mon2L < flattenChannelOutList.size())) {
					ChannelOutFX mon2LChannel = flattenChannelOutList.get(mon2L);
					ValueFX destination = routingFacade.getDestination(mon2LChannel);
					monitor2DestinationLeft.bind(Bindings.createIntegerBinding(
							() -> destination.getValue(Integer.class),
							destination.valueProperty()));
				}

			}
		};
		this.monitor2LeftChannelProperty = virtualDeviceFX.getProperty("monitor2LeftChannel");
		monitor2LeftChannel.bind(Bindings.createIntegerBinding(
				() -> monitor2LeftChannelProperty.getValue(Integer.class),
				monitor2LeftChannelProperty.valueProperty()));
		this.monitor2DestinationRight = new ReadOnlyIntegerWrapper(-1) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onMonitor2DestinationChanged();
			};
		};
		// Same rebinding as monitor1LeftChannel, for the right output of monitor 2.
		this.monitor2RightChannel = new ReadOnlyIntegerWrapper() {
			@Override
			protected void invalidated() {
				super.invalidated();
				monitor2DestinationRight.unbind();
				monitor2DestinationRight.set(-1);
				Integer mon2R = getValue();
				if ((mon2R > -1) && (mon2R < flattenChannelOutList.size())) {
					ChannelOutFX mon2RChannel = flattenChannelOutList.get(mon2R);
					ValueFX destination = routingFacade.getDestination(mon2RChannel);
					monitor2DestinationRight.bind(Bindings.createIntegerBinding(
							() -> destination.getValue(Integer.class),
							destination.valueProperty()));
				}
			}
		};
		this.monitor2RightChannelProperty = virtualDeviceFX.getProperty("monitor2RightChannel");
		monitor2RightChannel.bind(Bindings.createIntegerBinding(
				() -> monitor2RightChannelProperty.getValue(Integer.class),
				monitor2RightChannelProperty.valueProperty()));
		
		// assigning is possible if the solo bus is active, enabled and used by a monitoring path
		// OR
		// if a solo mode is set and at least one of phones 1/2, monitor 1/2 is selected
		Collection<ReadOnlyIntegerWrapper> soloModes = this.soloModeForPath.values();
		// The extractor makes the list report an update whenever any element invalidates. That is
		// why passing the single list below as the dependency covers every listed property.
		ObservableList<Observable> observables = FXCollections.<Observable>observableArrayList(observable -> new Observable[] { observable });
		observables.addAll(
				soloBusActiveProperty(),
				soloBusEnableProperty(),
				soloModeProperty(),
				phones1SelectedProperty(),
				phones2SelectedProperty(),
				monitor1SelectedProperty(),
				monitor2SelectedProperty()
		);
		observables.addAll(soloModes);
		// Example: bus active and enabled with MON_1 at mode 1 gives true. Solo mode 0 with phones
		// 1 selected and no path on the solo bus gives false.
		this.assignPossible = Bindings.createBooleanBinding(
			() -> {
				boolean assignPossible = false;
				if (isSoloBusActive() && isSoloBusEnable()) {
					for (ReadOnlyIntegerWrapper mode : soloModes) {
						if (mode.get() == 1) {
							assignPossible = true;
							break;
						}
					}
				}

				// This branch does not depend on the solo bus and can produce true on its own.
				if ((getSoloMode() != 0) && (isPhones1Selected() || isPhones2Selected() || isMonitor1Selected() || isMonitor2Selected())) {
					assignPossible = true;
				}

				return assignPossible;
			},
			observables
		);
	}

	/*
	 * SOLO STUFF
	 */
	public int getSoloMode() {
		return soloMode.get();
	}

	public ReadOnlyIntegerProperty soloModeProperty() {
		return soloMode.getReadOnlyProperty();
	}

	/**
	 * Writes the device property. soloMode follows through its binding, and its hook then disables
	 * both solo sides.
	 */
	public void setSoloMode(int soloMode) {
		soloModeProperty.setValue(soloMode);
	}

	public boolean isSoloLeftEnabled() {
		return soloLeftEnabled.get();
	}

	public ReadOnlyBooleanProperty soloLeftEnabledProperty() {
		return soloLeftEnabled.getReadOnlyProperty();
	}

	/**
	 * Writes the property. The binding triggers onLeftRoutingChanged, which may change the right
	 * side too.
	 */
	public void setSoloLeftEnabled(boolean soloLeftEnabled) {
		soloLeftEnabledProperty.setValue(soloLeftEnabled);
	}

	public boolean isSoloRightEnabled() {
		return soloRightEnabled.get();
	}

	public ReadOnlyBooleanProperty soloRightEnabledProperty() {
		return soloRightEnabled.getReadOnlyProperty();
	}

	public void setSoloRightEnabled(boolean soloRightEnabled) {
		soloRightEnabledProperty.setValue(soloRightEnabled);
	}

	public int getSoloLeftChannel() {
		return soloLeftChannel.get();
	}

	public ReadOnlyIntegerProperty soloLeftChannelProperty() {
		return soloLeftChannel.getReadOnlyProperty();
	}

	/**
	 * Writes the property. The binding then runs patchLeft with the new channel.
	 */
	public void setSoloLeftChannel(int soloLeftChannel) {		
		soloLeftChannelProperty.setValue(soloLeftChannel);
	}

	public int getSoloRightChannel() {
		return soloRightChannel.get();
	}

	public ReadOnlyIntegerProperty soloRightChannelProperty() {
		return soloRightChannel.getReadOnlyProperty();
	}

	public void setSoloRightChannel(int soloRightChannel) {
		soloRightChannelProperty.setValue(soloRightChannel);
	}
	
	public int getMonitor1LeftChannel() {
		return monitor1LeftChannel.get();
	}
	
	public ReadOnlyIntegerProperty monitor1LeftChannelProperty() {
		return monitor1LeftChannel.getReadOnlyProperty();
	}
	
	/**
	 * Writes the device property. The monitor1LeftChannel hook then rebinds the destination mirror
	 * to the new output.
	 */
	public void setMonitor1LeftChannel(int monitor1LeftChannel) {
		monitor1LeftChannelProperty.setValue(monitor1LeftChannel);
	}
	
	public int getMonitor1RightChannel() {
		return monitor1RightChannel.get();
	}
	
	public ReadOnlyIntegerProperty monitor1RightChannelProperty() {
		return monitor1RightChannel.getReadOnlyProperty();
	}
	
	public void setMonitor1RightChannel(int monitor1RightChannel) {
		monitor1RightChannelProperty.setValue(monitor1RightChannel);
	}
	
	public int getMonitor2LeftChannel() {
		return monitor2LeftChannel.get();
	}
	
	public ReadOnlyIntegerProperty monitor2LeftChannelProperty() {
		return monitor2LeftChannel.getReadOnlyProperty();
	}
	
	public void setMonitor2LeftChannel(int monitor2LeftChannel) {
		monitor2LeftChannelProperty.setValue(monitor2LeftChannel);
	}
	
	public int getMonitor2RightChannel() {
		return monitor2RightChannel.get();
	}
	
	public ReadOnlyIntegerProperty monitor2RightChannelProperty() {
		return monitor2RightChannel.getReadOnlyProperty();
	}
	
	public void setMonitor2RightChannel(int monitor2RightChannel) {
		monitor2RightChannelProperty.setValue(monitor2RightChannel);
	}

	/**
	 * Returns the same list the constructor obtained from the device.
	 */
	public List<ChannelOutFX> getFlattenChannelOutList() {
		return flattenChannelOutList;
	}

	public ObservableList<ChannelOutFX> getPhones1Channels() {
		return phones1Channels;
	}

	public ObservableList<ChannelOutFX> getPhones2Channels() {
		return phones2Channels;
	}
	
	public boolean isPhones1Selected() {
		return phones1Selected.get();
	}

	public BooleanProperty phones1SelectedProperty() {
		return phones1Selected;
	}

	/**
	 * Plain property write. onPhones1DestinationChanged also clears this selection when phones 1
	 * is routed to the solo bus.
	 */
	public void setPhones1Selected(boolean phones1Selected) {
		this.phones1Selected.set(phones1Selected);
	}
	
	public boolean isPhones2Selected() {
		return phones2Selected.get();
	}

	public BooleanProperty phones2SelectedProperty() {
		return phones2Selected;
	}

	public void setPhones2Selected(boolean phones2Selected) {
		this.phones2Selected.set(phones2Selected);
	}
	
	public boolean isMonitor1Selected() {
		return monitor1Selected.get();
	}

	public BooleanProperty monitor1SelectedProperty() {
		return monitor1Selected;
	}

	public void setMonitor1Selected(boolean monitor1Selected) {
		this.monitor1Selected.set(monitor1Selected);
	}
	
	public boolean isMonitor2Selected() {
		return monitor2Selected.get();
	}

	public BooleanProperty monitor2SelectedProperty() {
		return monitor2Selected;
	}

	public void setMonitor2Selected(boolean monitor2Selected) {
		this.monitor2Selected.set(monitor2Selected);
	}
	
	public ReadOnlyObjectProperty<SumBusMode> soloBusModeProperty() {
		return soloBusMode.getReadOnlyProperty();
	}
	
	/**
	 * Null when the stored code has no SumBusMode constant.
	 */
	public SumBusMode getSoloBusMode() {
		return soloBusMode.get();
	}
	
	/**
	 * Clears both solo busses before the mode changes, so assignments made under one mode do not
	 * carry into another.
	 */
	public void setSoloBusMode(int mode) {
	    clearSoloBus();
		soloBusModeProperty.setValue(mode);
	}
	
	public ReadOnlyBooleanProperty soloBusEnableProperty() {
		return soloBusEnable.getReadOnlyProperty();
	}
	
	public boolean isSoloBusEnable() {
		return soloBusEnable.get();
	}
	
	/**
	 * Relabels summing busses 30 and 31. When disabling, it writes -1 to the destinations of all
	 * four paths, whether or not they were on the solo bus. The property write comes last, so on
	 * enable the invalidated hook then clears the bus assignments.
	 */
	public void setSoloBusEnable(boolean enable) {
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		ProdigyMPSummingBusChannelFX soloLeftChannel = dspFacade.getSummingBusses().get(SOLO_BUS_LEFT);
		ProdigyMPSummingBusChannelFX soloRightChannel = dspFacade.getSummingBusses().get(SOLO_BUS_RIGHT);
		if (enable) {
			soloLeftChannel.setLabel("Solo Bus L");
			soloRightChannel.setLabel("Solo Bus R");
		} else {
			soloLeftChannel.setLabel("Sum Bus 31");
			soloRightChannel.setLabel("Sum Bus 32");
			for (MonitoringPath monitoringPath : MonitoringPath.values()) {
				setSoloModeForPath(monitoringPath, false);
			}
		}
		soloBusEnableProperty.setValue(enable);
	}
	
	public ReadOnlyBooleanProperty soloBusActiveProperty() {
		return soloBusActive.getReadOnlyProperty();
	}
	
	public boolean isSoloBusActive() {
		return soloBusActive.get();
	}
	
	/**
	 * soloBusActive follows this write through its binding.
	 */
	public void setSoloBusActive(boolean active) {
		soloBusActiveProperty.setValue(active);
	}
	
	public ReadOnlyBooleanProperty soloBusAssignedProperty() {
		return soloBusAssigned.getReadOnlyProperty();
	}
	
	public boolean isSoloBusAssigned() {
		return soloBusAssigned.get();
	}
	
	/**
	 * Builds a DSP channel's solo flag on first request and caches it, so later calls return the
	 * same property. It depends on the left and right DSP assign segments of every block touched
	 * by the channel's five pick-offs. It recomputes as the OR of isSoloAssigned over the five
	 * block and module pairs.
	 */
	public ReadOnlyBooleanProperty getSoloProperty(ProdigyMPDspChannelFX channelFX) {
		if (!soloProperties.containsKey(channelFX)) {
			ReadOnlyBooleanWrapper soloProperty = new ReadOnlyBooleanWrapper(false);
			Pair<List<Integer>, List<Integer>> blocksAndModules = getAllBlocksAndModulesFromDSPChannel(channelFX);
			List<Integer> blocks = blocksAndModules.getKey();
			List<Integer> modules = blocksAndModules.getVal();
			// distinct() drops repeated segments when several pick-offs fall in the same block.
			List<SimpleObjectProperty<Object>> leftValues = blocks.stream()
					.map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block))
					.distinct()
					.map(ValueFX::valueProperty)
					.toList();
			List<SimpleObjectProperty<Object>> rightValues = blocks.stream()
					.map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block))
					.distinct()
					.map(ValueFX::valueProperty)
					.toList();
			// Example: if all five pick-offs fall in block 2, there is one left and one right
			// dependency, but the loop still tests all five modules.
			soloProperty.bind(Bindings.createBooleanBinding(
					() -> {
						boolean isSolo = false;
						for (int i = 0; i < blocks.size(); i++) {
							Integer block = blocks.get(i);
							Integer module = modules.get(i);
							isSolo = isSolo || isSoloAssigned(block, module);
						}
						return isSolo;
					},
					ArrayUtils.addAll(leftValues.toArray(new Observable[0]), rightValues.toArray(new Observable[0]))
			));
			soloProperties.put(channelFX, soloProperty);
		}
		return soloProperties.get(channelFX).getReadOnlyProperty();
	}
	
	/**
	 * For pick-off i from 0 to 4, offsets the source ordinal by the pick-off value and splits the
	 * result into a 32-wide block and a module within it. Example: ordinal 600 with pick-off value
	 * 3 gives 600 - 512 + 3 = 91, so block 2 and module 27. The two lists are parallel, with index
	 * i of each belonging to the same pick-off.
	 */
	private Pair<List<Integer>, List<Integer>> getAllBlocksAndModulesFromDSPChannel(ProdigyMPDspChannelFX channelFX) {
		List<Integer> ordinals = new ArrayList<>();
		List<Integer> modules = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			Pair<Integer, Integer> ordinalAndPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
			int block = ((ordinalAndPickOff.getKey() - 512) + ordinalAndPickOff.getVal()) / 32;
			int module = ((ordinalAndPickOff.getKey() - 512) + ordinalAndPickOff.getVal()) % 32;
			ordinals.add(block);
			modules.add(module);
		}
		return Pair.of(ordinals, modules);
	}
	
	/**
	 * A module counts as soloed when Bits.isBit reports its bit in either bus's assign value for
	 * that block.
	 */
	private boolean isSoloAssigned(int block, int module) {
		ValueFX soloLeftValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block);
		ValueFX soloRightValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block);
		Integer leftAssign = soloLeftValue.getValue(Integer.class);
		Integer rightAssign = soloRightValue.getValue(Integer.class);
		return Bits.isBit(leftAssign, module) || Bits.isBit(rightAssign, module);
	}

	/**
	 * getter to access current Solo Mode of the specific Monitoring Path
	 */
	public ReadOnlyIntegerProperty getSoloModePropertyForPath(MonitoringPath path) {
		// The value is 1 while the path's outputs are routed to the solo bus, otherwise 0.
		return soloModeForPath.get(path).getReadOnlyProperty();
	}

	/**
	 * receives whether or not the Solo Bus is routed to the Monitoring Path
	 */
	public void setSoloModePropertyForPath(MonitoringPath path, boolean soloBus) {
		// Called from the destination handlers, so it records routing state rather than changing
		// routing. The path's binding then updates soloModeForPath.
		soloModeForPathProperties.get(path).setValue(soloBus ? 1 : 0);
	}

	/**
	 * Routes a path to the solo bus by writing the default source ordinals of busses 30 and 31
	 * into its left and right output destinations. When solo is false it writes -1 to both. The
	 * destination mirrors then fire, and their handler records the path's mode and deselects it
	 * when it is on the solo bus.
	 */
	public void setSoloModeForPath(MonitoringPath path, boolean solo) {
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		List<ProdigyMPSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
		ProdigyMPSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
		ProdigyMPSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);

		int soloLeft = solo ? routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX) : -1;
		int soloRight = solo ? routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX) : -1;
		switch (path) {
			case PH1:
				ChannelOutFX ph1L = phones1Channels.get(0);
				ChannelOutFX ph1R = phones1Channels.get(1);
				ValueFX lDestination = routingFacade.getDestination(ph1L);
				ValueFX rDestination = routingFacade.getDestination(ph1R);
				lDestination.setValue(soloLeft);
				rDestination.setValue(soloRight);
				break;
			case PH2:
				ChannelOutFX ph2L = phones2Channels.get(0);
				ChannelOutFX ph2R = phones2Channels.get(1);
				ValueFX lDestination1 = routingFacade.getDestination(ph2L);
				ValueFX rDestination1 = routingFacade.getDestination(ph2R);
				lDestination1.setValue(soloLeft);
				rDestination1.setValue(soloRight);
				break;
			case MON_1:
				// Monitor outputs are found by index and skipped when out of range, so a monitor
				// without a valid output keeps its routing.
				int mon1L = getMonitor1LeftChannel();
				if ((mon1L > -1) && (mon1L < flattenChannelOutList.size())) {
					ChannelOutFX mon1LChannel = flattenChannelOutList.get(mon1L);
					ValueFX destination = routingFacade.getDestination(mon1LChannel);
					destination.setValue(soloLeft);
				}

				int mon1R = getMonitor1RightChannel();
				if ((mon1R > -1) && (mon1R < flattenChannelOutList.size())) {
					ChannelOutFX mon1RChannel = flattenChannelOutList.get(mon1R);
					ValueFX destination = routingFacade.getDestination(mon1RChannel);
					destination.setValue(soloRight);
				}
				break;
			case MON_2:
				int mon2L = getMonitor2LeftChannel();
				if ((mon2L > -1) && (mon2L < flattenChannelOutList.size())) {
					ChannelOutFX mon2LChannel = flattenChannelOutList.get(mon2L);
					ValueFX destination = routingFacade.getDestination(mon2LChannel);
					destination.setValue(soloLeft);
				}

				int mon2R = getMonitor2RightChannel();
				if ((mon2R > -1) && (mon2R < flattenChannelOutList.size())) {
					ChannelOutFX mon2RChannel = flattenChannelOutList.get(mon2R);
					ValueFX destination = routingFacade.getDestination(mon2RChannel);
					destination.setValue(soloRight);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Both sides must match. A path with only its left output on the solo bus counts as not
	 * routed.
	 */
	private boolean isSoloBus(int left, int right) {
		return ((left == ORDINAL_FROM_SOURCE_SUM_BUS_LEFT) && (right == ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT));
	}

	/**
	 * Records whether phones 1 uses the solo bus, and deselects phones 1 for direct solo when it
	 * does. Otherwise the current selection is kept.
	 */
	private void onPhones1DestinationChanged() {
		boolean soloBus = isSoloBus(phones1destinationLeft.get(), phones1destinationRight.get());
		setSoloModePropertyForPath(MonitoringPath.PH1, soloBus);
		setPhones1Selected(!soloBus && isPhones1Selected());
	}

	private void onPhones2DestinationChanged() {
		boolean soloBus = isSoloBus(phones2destinationLeft.get(), phones2destinationRight.get());
		setSoloModePropertyForPath(MonitoringPath.PH2, soloBus);
		setPhones2Selected(!soloBus && isPhones2Selected());
	}

	private void onMonitor1DestinationChanged() {
		boolean soloBus = isSoloBus(monitor1DestinationLeft.get(), monitor1DestinationRight.get());
		setSoloModePropertyForPath(MonitoringPath.MON_1, soloBus);
		setMonitor1Selected(!soloBus && isMonitor1Selected());
	}

	private void onMonitor2DestinationChanged() {
		boolean soloBus = isSoloBus(monitor2DestinationLeft.get(), monitor2DestinationRight.get());
		setSoloModePropertyForPath(MonitoringPath.MON_2, soloBus);
		setMonitor2Selected(!soloBus && isMonitor2Selected());
	}

	/**
	 * Couples the two solo sides. Outside solo mode 2, enabling or disabling the left side does
	 * the same to the right. In mode 2, enabling left turns right off, and disabling left leaves
	 * right alone. These writes go through the enabled properties, so they can call
	 * onRightRoutingChanged in turn.
	 */
	private void onLeftRoutingChanged() {
		boolean selected = isSoloLeftEnabled();
		boolean stereoMode = soloMode.get() == 2;
		if (selected) {
			setSoloRightEnabled(!stereoMode);
			setSoloLeftEnabled(true);
		} else {
			if (!stereoMode) {
				setSoloRightEnabled(false);
			}
			setSoloLeftEnabled(false);
		}
	}

	/**
	 * Mirror image of onLeftRoutingChanged with the sides swapped.
	 */
	private void onRightRoutingChanged() {
		boolean selected = isSoloRightEnabled();
		boolean stereoMode = soloMode.get() == 2;
		if (selected) {
			setSoloLeftEnabled(!stereoMode);
			setSoloRightEnabled(true);
		} else {
			if (!stereoMode) {
				setSoloLeftEnabled(false);
			}
			setSoloRightEnabled(false);
		}
	}

	/**
	 * Writes the solo channel into the left output of each selected target, only while the left
	 * side is enabled. Phones use output 0 of their list. Monitors use the output at their left
	 * index, skipped when that index is outside flattenChannelOutList.
	 */
	private void patchLeft(int channel) {
		boolean leftEnabled = isSoloLeftEnabled();

		if (isPhones1Selected() && leftEnabled) {
			ChannelOutFX phones1Channel = phones1Channels.get(0);
			ValueFX destination = routingFacade.getDestination(phones1Channel);
			destination.setValue(channel);
		}
		if (isPhones2Selected() && leftEnabled) {
			ChannelOutFX phones2Channel = phones2Channels.get(0);
			ValueFX destination = routingFacade.getDestination(phones2Channel);
			destination.setValue(channel);
		}
		int flattenChannelOutSize = flattenChannelOutList.size();
		if (isMonitor1Selected() && leftEnabled) {
			int m1LIdx = getMonitor1LeftChannel();
			if ((m1LIdx >= 0) && (m1LIdx < flattenChannelOutSize)) {
				ChannelOutFX monitor1L = flattenChannelOutList.get(m1LIdx);
				ValueFX destination = routingFacade.getDestination(monitor1L);
				destination.setValue(channel);				
			}
		}
		if (isMonitor2Selected() && leftEnabled) {
			int m2LIdx = getMonitor2LeftChannel();
			if ((m2LIdx >= 0) && (m2LIdx < flattenChannelOutSize)) {
				ChannelOutFX monitor2L = flattenChannelOutList.get(m2LIdx);
				ValueFX destination = routingFacade.getDestination(monitor2L);
				destination.setValue(channel);
			}
		}
	}

	/**
	 * Right-side counterpart of patchLeft. It uses output 1 of each phones list and the right
	 * index of each monitor.
	 */
	private void patchRight(int channel) {
		boolean rightEnabled = isSoloRightEnabled();

		if (isPhones1Selected() && rightEnabled) {
			ChannelOutFX phones1Channel = phones1Channels.get(1);
			ValueFX destination = routingFacade.getDestination(phones1Channel);
			destination.setValue(channel);
		}
		if (isPhones2Selected() && rightEnabled) {
			ChannelOutFX phones2Channel = phones2Channels.get(1);
			ValueFX destination = routingFacade.getDestination(phones2Channel);
			destination.setValue(channel);
		}
		int flattenChannelOutSize = flattenChannelOutList.size();
		if (isMonitor1Selected() && rightEnabled) {
			int m1RIdx = getMonitor1RightChannel();
			if ((m1RIdx >= 0) && (m1RIdx < flattenChannelOutSize)) {
				ChannelOutFX monitor1R = flattenChannelOutList.get(m1RIdx);
				ValueFX destination = routingFacade.getDestination(monitor1R);
				destination.setValue(channel);
			}
		}
		if (isMonitor2Selected() && rightEnabled) {
			int m2RIdx = getMonitor2RightChannel();
			if ((m2RIdx >= 0) && (m2RIdx < flattenChannelOutSize)) {
				ChannelOutFX monitor2R = flattenChannelOutList.get(m2RIdx);
				ValueFX destination = routingFacade.getDestination(monitor2R);
				destination.setValue(channel);
			}
		}
	}

	/**
	 * Assigns the same channel and pick-off to the left and the right solo bus.
	 */
	public void soloBusStereoAssign(int channel, int pickOff) {
		soloBusStereoAssign(channel, channel, pickOff, pickOff);
	}

	/**
	 * Does nothing unless the solo bus is both enabled and active, or when either channel is
	 * negative or a summing bus. If exactly one side is already assigned, both are assigned so the
	 * pair matches again. Otherwise both sides go through the single-side methods, so in SUM mode
	 * a fully assigned pair is toggled off and an unassigned pair is toggled on.
	 */
	public void soloBusStereoAssign(int leftCh, int rightCh, int leftPickOff, int rightPickOff) {
		if (!soloBusEnable.get() || !soloBusActive.get()) {
			// Solo Bus is not active or not enabled, we do not have to set the buses
			return;
		}
		if (isSumBusChannel(leftCh) || leftCh < 0 || isSumBusChannel(rightCh) || rightCh < 0) {
			// we do not want to have a summing bus in a solo bus
			return;
		}
		// first check if the solo signal is already assigned
		boolean leftAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_LEFT, leftCh, leftPickOff);
		boolean rightAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_RIGHT, rightCh, rightPickOff);
		// if only one of the signals is assigned, assign both so left and right match again
		if ((leftAssigned || rightAssigned) && !(leftAssigned && rightAssigned)) {
			sumBusAssignFacade.assign(SOLO_BUS_LEFT, leftCh, leftPickOff);
			sumBusAssignFacade.assign(SOLO_BUS_RIGHT, rightCh, rightPickOff);
			return;
		}
		soloBusLeftAssign(leftCh, leftPickOff);
		soloBusRightAssign(rightCh, rightPickOff);
	}
	
	/**
	 * The channel is a source ordinal. SUM toggles its assignment. REPLACE clears the left bus and
	 * assigns only this one. PA_TUNING does the same but always uses pick-off 4, whatever pickOff
	 * is passed.
	 */
	public void soloBusLeftAssign(int channel, int pickOff) {
		if (!soloBusEnable.get() || !soloBusActive.get()) {
			// Solo Bus is not active or not enabled, we do not have to set the buses
			return;
		}
		if (isSumBusChannel(channel) || channel < 0) {
			// we do not want to have a summing bus in a solo bus
			return;
		}
		if (soloBusMode.get() == SumBusMode.SUM) {
			sumBusAssignFacade.toggleAssign(SOLO_BUS_LEFT, channel, pickOff);
		} else if (soloBusMode.get() == SumBusMode.REPLACE) {
			sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, pickOff);
		} else if (soloBusMode.get() == SumBusMode.PA_TUNING) {
			sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, 4);
		}
	}
	
	/**
	 * Same rules as the left side, except that PA_TUNING always uses pick-off 0.
	 */
	public void soloBusRightAssign(int channel, int pickOff) {
		if (!soloBusEnable.get() || !soloBusActive.get()) {
			// Solo Bus is not active or not enabled, we do not have to set the buses
			return;
		}
		if (isSumBusChannel(channel) || channel < 0) {
			// we do not want to have a summing bus in a solo bus
			return;
		}
		if (soloBusMode.get() == SumBusMode.SUM) {
			sumBusAssignFacade.toggleAssign(SOLO_BUS_RIGHT, channel, pickOff);
		} else if (soloBusMode.get() == SumBusMode.REPLACE) {
			sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, pickOff);
		} else if (soloBusMode.get() == SumBusMode.PA_TUNING) {
			sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, 0);
		}
	}
	
	/**
	 * Resolves the ordinal to its source channel through the routing facade. A null source gives
	 * false, because instanceof is false for null.
	 */
	private boolean isSumBusChannel(int channel) {
		ChannelFX channelFX = routingFacade.getSourceFromOrdinal(channel);
		return channelFX instanceof ProdigyMPSummingBusChannelFX;
	}
	
	/**
	 * Clears the solo bus assignments of a {@link ProdigyMPDspChannelFX}.
	 */
	public void clearAssignmentsForDSPChannel(ProdigyMPDspChannelFX channelFX) {
		sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT, channelFX);
		sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT, channelFX);
	}
	
	/**
	 * Creates a new binding on each call, true while any of the four targets is selected.
	 */
	public BooleanBinding atLeastOneTargetSelected() {
		return phones1SelectedProperty()
				.or(phones2SelectedProperty())
				.or(monitor1SelectedProperty())
				.or(monitor2SelectedProperty());
	}
	
	public BooleanBinding assignPossible() {
		return assignPossible;
	}
	
	/**
	 * Resets direct solo, and clears the solo bus when it is enabled and active. The solo channels
	 * are set to -1 while the sides may still be enabled, so the patch hooks can write -1 into
	 * selected targets. The writes below then clear both outputs of every selected target
	 * regardless of the enabled flags, and the sides are disabled last.
	 */
	public void soloClear() {
		if (soloBusEnable.get() && soloBusActive.get()) {
			clearSoloBus();
		}
		setSoloLeftChannel(-1);
		setSoloRightChannel(-1);
		
		if (isPhones1Selected()) {
			ObservableList<ChannelOutFX> phones1Channels = getPhones1Channels();
			ChannelOutFX ph1Left = phones1Channels.get(0);
			ValueFX leftDestination = routingFacade.getDestination(ph1Left);
			leftDestination.setValue(-1);
			ChannelOutFX ph1Right = phones1Channels.get(1);
			ValueFX rightDestination = routingFacade.getDestination(ph1Right);
			rightDestination.setValue(-1);
		}
		
		if (isPhones2Selected()) {
			ObservableList<ChannelOutFX> phones2Channels = getPhones2Channels();
			ChannelOutFX ph2Left = phones2Channels.get(0);
			ValueFX leftDestination = routingFacade.getDestination(ph2Left);
			leftDestination.setValue(-1);
			ChannelOutFX ph2Right = phones2Channels.get(1);
			ValueFX rightDestination = routingFacade.getDestination(ph2Right);
			rightDestination.setValue(-1);
		}
		
		int monitor1LeftChannel = getMonitor1LeftChannel();
		int monitor1RightChannel = getMonitor1RightChannel();
		int monitor2LeftChannel = getMonitor2LeftChannel();
		int monitor2RightChannel = getMonitor2RightChannel();
		
		List<ChannelOutFX> flattenChannelOutList = getFlattenChannelOutList();
		int flattenChannelsSize = flattenChannelOutList.size();
		
		// Monitor indices outside flattenChannelOutList are skipped, so such an output keeps its
		// routing.
		if (isMonitor1Selected()) {
			if (monitor1LeftChannel >= 0 && monitor1LeftChannel < flattenChannelsSize) {
				ChannelOutFX channel = flattenChannelOutList.get(monitor1LeftChannel);
				ValueFX destination = routingFacade.getDestination(channel);
				destination.setValue(-1);
			}
			if (monitor1RightChannel >= 0 && monitor1RightChannel < flattenChannelsSize) {
				ChannelOutFX channel = flattenChannelOutList.get(monitor1RightChannel);
				ValueFX destination = routingFacade.getDestination(channel);
				destination.setValue(-1);	
			}
		}
		
		if (isMonitor2Selected()) {
			if (monitor2LeftChannel >= 0 && monitor2LeftChannel < flattenChannelsSize) {
				ChannelOutFX channel = flattenChannelOutList.get(monitor2LeftChannel);
				ValueFX destination = routingFacade.getDestination(channel);
				destination.setValue(-1);
			}
			if (monitor2RightChannel >= 0 && monitor2RightChannel < flattenChannelsSize) {
				ChannelOutFX channel = flattenChannelOutList.get(monitor2RightChannel);
				ValueFX destination = routingFacade.getDestination(channel);
				destination.setValue(-1);	
			}
		}
		setSoloRightEnabled(false);
		setSoloLeftEnabled(false);
	}
	
	/**
	 * Clears every assignment of both solo busses. Used on enable, on mode change and by
	 * soloClear.
	 */
	public void clearSoloBus() {
		sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT);
		sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT);
	}
	
	/**
	 * Holds one facade per device. getInstance fills it and deleteInstance removes entries.
	 */
	private static final Map<VirtualDeviceFX, ProdigyMPSoloFacade> facadeMap = new HashMap<>();
	
	/**
	 * Synchronized, so concurrent first calls for the same device build only one facade, with
	 * construction running inside the lock.
	 */
	public static synchronized ProdigyMPSoloFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			ProdigyMPSoloFacade instance = new ProdigyMPSoloFacade(virtualDeviceFX);
			facadeMap.put(virtualDeviceFX, instance);
		}
		return facadeMap.get(virtualDeviceFX);
	}
	
	/**
	 * Only removes the map entry, so the next getInstance for this device builds a new facade.
	 */
	public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		facadeMap.remove(virtualDeviceFX);
	}

}
