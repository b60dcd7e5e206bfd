/*
 * Wraps one numbered measurement slot of a device as a set of read-only JavaFX properties and
 * drives a WebSocket stream for that slot. The constructor takes the value map at index number of
 * the device's list for valueClass and binds one wrapper to each stored value, so the device model
 * stays the only source of truth and the setters write back to it. Changes to device state,
 * enabled, active or the stream endpoint all call updateStream, which opens or closes the socket.
 * Subclasses supply the concrete socket client through buildStreamEndpoint and can add setup by
 * overriding connectStream.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.rationalacoustics.device.smaart.domain.Color;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.MeasurementEndpointSmaartWebSocketClient;

public abstract class MeasurementFacade {
	public static final String TYPE = "type";
	public static final String MEASUREMENT_NAME = "measurementName";
	public static final String ENABLED = "enabled";
	public static final String ACTIVE = "active";
	public static final String TAB_NAME = "tabName";
	public static final String AVERAGED_AS = "averagedAs";
	public static final String AVERAGED_MEASUREMENT_NAMES = "averagedMeasurementNames";
	public static final String STREAM_ENDPOINT = "streamEndpoint";
	public static final String COLOR = "color";
	public static final String STREAM_FPS_FREQUENCY = "streamFPSFrequency";

	protected final VirtualDeviceFX virtualDeviceFX;
	private final ValueFX typeValue;
	private final ValueFX enabledValue;
	private final ValueFX activeValue;
	private final ValueFX measurementNameValue;
	private final ValueFX tabNameValue;
	private final ValueFX averagedAsValue;
	private final ValueFX averagedMeasurementNamesValue;
	private final ValueFX streamEndpointValue;
	private final ValueFX colorValue;

	/**
	 * Index into the device's measurement list for this value class; MeasurementsFacade also sorts
	 * its lists by it.
	 */
	private final int number;

	private final PropertyFX streamFPSFrequencyProperty;
	private final IntegerProperty streamFPSFrequency;

	/**
	 * Plain UI state that is not backed by any device value, so it starts false and is never
	 * written back to the device.
	 */
	private final BooleanProperty plotted;

	private final ReadOnlyStringWrapper type;
	private final ReadOnlyBooleanWrapper enabled;
	private final ReadOnlyBooleanWrapper active;
	private final ReadOnlyStringWrapper measurementName;
	private final ReadOnlyStringWrapper tabName;
	private final ReadOnlyStringWrapper averagedAs;
	private final ReadOnlyObjectWrapper<ArrayList<String>> averagedMeasurementNames;
	private final ReadOnlyObjectWrapper<Color> color;

	protected final ReadOnlyStringWrapper streamEndpoint;

	protected final SmaartMeasurementConverter converter;

	/**
	 * Null whenever no socket exists; only connectStream assigns it and disconnectStream clears
	 * it.
	 */
	protected MeasurementEndpointSmaartWebSocketClient measurementStreamEndpoint = null;

	MeasurementFacade(VirtualDeviceFX virtualDeviceFX, String valueClass, int number) {
		this.number = number;

		this.virtualDeviceFX = virtualDeviceFX;

		// Precondition: the values map must hold a list under valueClass with more than number
		// entries, or get throws; each entry maps the key constants above to ValueFX objects.
		@SuppressWarnings("unchecked")
		List<Map<String, ValueFX>> measurementList = (List<Map<String, ValueFX>>) virtualDeviceFX
				.getValuesMap().get(valueClass);

		Map<String, ValueFX> valueFXMap = measurementList.get(number);

		typeValue = valueFXMap.get(TYPE);
		measurementNameValue = valueFXMap.get(MEASUREMENT_NAME);
		enabledValue = valueFXMap.get(ENABLED);
		activeValue = valueFXMap.get(ACTIVE);
		tabNameValue = valueFXMap.get(TAB_NAME);
		averagedAsValue = valueFXMap.get(AVERAGED_AS);
		averagedMeasurementNamesValue = valueFXMap.get(AVERAGED_MEASUREMENT_NAMES);
		streamEndpointValue = valueFXMap.get(STREAM_ENDPOINT);
		colorValue = valueFXMap.get(COLOR);

		// Read from the device's properties rather than from this slot's map, so every measurement
		// of a device shares one stream rate.
		streamFPSFrequencyProperty = virtualDeviceFX.getProperty(STREAM_FPS_FREQUENCY);

		type = new ReadOnlyStringWrapper();
		measurementName = new ReadOnlyStringWrapper();
		enabled = new ReadOnlyBooleanWrapper();
		active = new ReadOnlyBooleanWrapper();
		tabName = new ReadOnlyStringWrapper();
		averagedAs = new ReadOnlyStringWrapper();
		averagedMeasurementNames = new ReadOnlyObjectWrapper<>();
		streamEndpoint = new ReadOnlyStringWrapper();
		color = new ReadOnlyObjectWrapper<>();
		streamFPSFrequency = new SimpleIntegerProperty();
		plotted = new SimpleBooleanProperty(false);

		converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);

		// Set up bindings
		type.bind(Bindings.createStringBinding(() -> (String) typeValue.getValue(), typeValue.valueProperty()));

		measurementName.bind(Bindings
				.createStringBinding(() -> (String) measurementNameValue.getValue(), measurementNameValue.valueProperty()));

		enabled.bind(Bindings.createBooleanBinding(() -> (Boolean) enabledValue.getValue(), enabledValue.valueProperty()));

		active.bind(Bindings.createBooleanBinding(() -> (Boolean) activeValue.getValue(), activeValue.valueProperty()));

		tabName.bind(Bindings.createStringBinding(() -> (String) tabNameValue.getValue(), tabNameValue.valueProperty()));

		averagedAs
				.bind(Bindings.createStringBinding(() -> (String) averagedAsValue.getValue(), averagedAsValue.valueProperty()));

		averagedMeasurementNames.bind(Bindings
				.createObjectBinding(() -> (ArrayList<String>) averagedMeasurementNamesValue.getValue(),
						averagedMeasurementNamesValue.valueProperty()));

		streamEndpoint.bind(Bindings
				.createStringBinding(() -> (String) streamEndpointValue.getValue(), streamEndpointValue.valueProperty()));

		color.bind(Bindings.createObjectBinding(() -> (Color) colorValue.getValue(), colorValue.valueProperty()));

		streamFPSFrequency.bind(Bindings.createObjectBinding(() -> (Integer) streamFPSFrequencyProperty.getValue(),
				streamFPSFrequencyProperty.valueProperty()));

		// Pushes a new rate only to a socket that exists while the slot is active; in any other
		// case connectStream applies the current rate on the next connect.
		streamFPSFrequency.addListener(observable -> {
			if (isActive() && measurementStreamEndpoint != null) {
				measurementStreamEndpoint.setStreamUpdateFrequency(streamFPSFrequency.get());
			}
		});

		// Update the measurement socket
		virtualDeviceFX.stateProperty().addListener(observable -> this.updateStream());
		enabledProperty().addListener((InvalidationListener) observable -> updateStream());
		activeProperty().addListener((InvalidationListener) observable -> updateStream());
		streamEndpointProperty().addListener(observable -> updateStream());

		// One-shot delayed evaluation, five seconds after construction, that opens the stream if
		// the slot is already online, enabled and active.
		Executor.getScheduledExecutorService().schedule(this::updateStream, 5, TimeUnit.SECONDS);
	}

	/**
	 * Keeps the socket in step with the flags: for example ONLINE, enabled, active and endpoint
	 * set connects; OFFLINE, or enabled but inactive, or an empty endpoint all disconnect.
	 */
	private void updateStream() {
		if (!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE)) {
			disconnectStream();
			return;
		}
		if (isEnabled() && isActive()) {
			if (Objects.isNull(getStreamEndpoint()) || getStreamEndpoint().equals("")) {
				disconnectStream();
				return;
			}
			connectStream();
			return;
		}
		// Just clean up here, for other cases where the socket shouldn't be open.
		disconnectStream();
	}

	/**
	 * Safe to call repeatedly; with no client it returns at once, and it closes only a socket that
	 * reports itself open.
	 */
	private void disconnectStream() {
		if (measurementStreamEndpoint == null) {
			return;
		}
		if (measurementStreamEndpoint.isOpen()) {
			try {
				LogManager.getLogger().debug("disconnectStream(" + streamEndpoint.get() + ")");
				measurementStreamEndpoint.close();
			} catch (Exception e) {
				LogManager.getLogger().error(e.getMessage(), e);
			}
		}
		// Cleared even when close threw, so the next connect always starts from a fresh client.
		measurementStreamEndpoint = null;
	}

	protected void connectStream() {
		// Every call drops the existing socket first, so a change of endpoint from one path to
		// another closes the old stream before the new one opens.
		disconnectStream();
		PropertyFX smaartUrlProperty = virtualDeviceFX.getStatusProperty("url");
		String smaartServerRoot = (String) smaartUrlProperty.getValue();
		String streamEndpoint = getStreamEndpoint();
		if (Objects.isNull(streamEndpoint) || streamEndpoint.isEmpty()) {
			return;
		}
		// The server root and endpoint are joined by plain concatenation with no separator added.
		String theEndpoint = smaartServerRoot + streamEndpoint;
		measurementStreamEndpoint = buildStreamEndpoint(theEndpoint);
		// A subclass may return null when it cannot build a client yet; the field then stays null
		// and nothing is opened.
		if(!Objects.isNull(measurementStreamEndpoint)) {
			LogManager.getLogger().debug("connectStream(" + theEndpoint + ")");
			measurementStreamEndpoint.open();
			// The rate is queued to run once the client reports ready, not sent right after open.
			measurementStreamEndpoint
				.addRunWhenReady(() -> measurementStreamEndpoint.setStreamUpdateFrequency(streamFPSFrequency.get()));
		}
		else {
			LogManager.getLogger().debug("WARNING! Something went wrong.");
		}
	}

	/**
	 * Returns a client for the full URI, or null when one cannot be built; connectStream handles
	 * the null.
	 */
	protected abstract MeasurementEndpointSmaartWebSocketClient buildStreamEndpoint(String uri );

	/**
	 * Returns the current stream client cast to the subclass's client type, which is null when no
	 * stream is open.
	 */
	protected abstract <T extends MeasurementEndpointSmaartWebSocketClient> T getEndpointSmaartWebSocketClient();

	public int getNumber() {
		return number;
	}

	public ReadOnlyBooleanProperty enabledProperty() {
		return enabled.getReadOnlyProperty();
	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public ReadOnlyStringProperty measurementNameProperty() {
		return measurementName.getReadOnlyProperty();
	}

	public String getMeasurementName() {
		return measurementName.get();
	}

	/**
	 * Gives direct access to the underlying device value, for callers that need to write the name
	 * or listen on the raw ValueFX.
	 */
	public ValueFX getInternalMeasurementNameValue() {
		return measurementNameValue;
	}

	public ReadOnlyStringProperty typeProperty() {
		return type.getReadOnlyProperty();
	}

	public String getType() {
		return type.get();
	}

	public ReadOnlyBooleanProperty activeProperty() {
		return active.getReadOnlyProperty();
	}

	/**
	 * Writes through to the device value; the active wrapper then updates through its binding,
	 * which in turn calls updateStream.
	 */
	public void setActive(boolean newValue) {
		activeValue.setValue(newValue);
	}

	public boolean isActive() {
		return active.get();
	}

	public ReadOnlyStringProperty tabNameProperty() {
		return tabName.getReadOnlyProperty();
	}

	/**
	 * Writes through to the device value; tabNameProperty reflects the change through its binding.
	 */
	public void setTabName(String tabName) {
		tabNameValue.setValue(tabName);
	}

	public String getTabName() {
		return tabName.get();
	}

	public ReadOnlyStringProperty averagedAsProperty() {
		return averagedAs.getReadOnlyProperty();
	}

	public String getAveragedAs() {
		return averagedAs.get();
	}

	public ReadOnlyObjectProperty<ArrayList<String>> averagedMeasurementNamesProperty() {
		return averagedMeasurementNames.getReadOnlyProperty();
	}

	public ArrayList<String> getAveragedMeasurementNames() {
		return averagedMeasurementNames.get();
	}

	public String getStreamEndpoint() {
		return streamEndpoint.get();
	}

	public ReadOnlyStringProperty streamEndpointProperty() {
		return streamEndpoint.getReadOnlyProperty();
	}

	public Color getColor() {
		return color.get();
	}

	public ReadOnlyObjectProperty<Color> colorProperty() {
		return color.getReadOnlyProperty();
	}

	public boolean getPlotted() {
		return plotted.get();
	}

	public void setPlotted(boolean plotted) {
		this.plotted.set(plotted);
	}

	/**
	 * Writable on purpose, unlike the other properties, so views can bind to it in both
	 * directions.
	 */
	public BooleanProperty plottedProperty() {
		return plotted;
	}
}
