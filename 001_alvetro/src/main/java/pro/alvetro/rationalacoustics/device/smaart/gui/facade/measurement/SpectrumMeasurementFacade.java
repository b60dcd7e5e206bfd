/*
 * Adds frequency banding to a spectrum measurement slot. It binds an Octave property to the slot's
 * stored integer banding code, and it extends stream setup so that the current banding is sent
 * once the socket is ready. It builds its socket client from the converter's spectrum measurement
 * for this slot, and returns no client while the converter has no live-to-measurement data.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartSpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SpectrumMeasurementEndpointSmaartWebSocketClient;

public class SpectrumMeasurementFacade extends MeasurementFacade {
	private static final String SPECTRUM = "spectrum";
	private static final String BANDING = "banding";

	private final ValueFX bandingValue;
	private final ReadOnlyObjectWrapper<Octave> banding;

	public SpectrumMeasurementFacade(VirtualDeviceFX virtualDeviceFX, int number) {
		super(virtualDeviceFX, SPECTRUM, number);

		// Reads the same slot entry that the superclass constructor used, here only to reach the
		// banding value.
		@SuppressWarnings("unchecked")
		List<Map<String, ValueFX>> measurementList = (List<Map<String, ValueFX>>) virtualDeviceFX
				.getValuesMap().get(SPECTRUM);

		Map<String, ValueFX> valueFXMap = measurementList.get(number);

		bandingValue = valueFXMap.get(BANDING);
		banding = new ReadOnlyObjectWrapper<>();

		// The stored value is an integer code; Octave.getFromCode turns it into the enum, and
		// setBanding writes the code back.
		banding.bind(
				Bindings.createObjectBinding(() -> Octave.getFromCode((Integer) bandingValue.getValue()),
						bandingValue.valueProperty()));
	}

	public ReadOnlyObjectProperty<Octave> bandingProperty() {
		return banding.getReadOnlyProperty();
	}

	public Octave getBanding() {
		return banding.get();
	}

	/**
	 * A null argument throws NullPointerException from getCode; the banding property updates
	 * through its binding, not directly.
	 */
	public void setBanding(Octave banding) {
		bandingValue.setValue(banding.getCode());
	}

	@Override
	protected void connectStream() {
		// The superclass must run first, because it assigns measurementStreamEndpoint, which may
		// be null afterwards.
		super.connectStream();
		if(!Objects.isNull(measurementStreamEndpoint)) {
			// Banding is sent only when a stream connects; later banding changes do not reach an
			// open socket through this method.
			measurementStreamEndpoint.addRunWhenReady(() -> {
				SpectrumMeasurementEndpointSmaartWebSocketClient mse = (SpectrumMeasurementEndpointSmaartWebSocketClient) measurementStreamEndpoint;
				mse.setSpectrumBanding(banding.get());
			});
		}
	}

	@Override
	protected SpectrumMeasurementEndpointSmaartWebSocketClient buildStreamEndpoint(String uri) {
		// With no live-to-measurement data the conversion cannot run, so it returns null and the
		// superclass logs a warning and opens nothing.
		if(Objects.isNull(converter.getLiveToMeasurementMap()) || converter.getLiveToMeasurementMap().isEmpty()) {
			return null;
		}
		SmaartSpectrumMeasurement result = (SmaartSpectrumMeasurement) converter.liveToMeasurement(this);
		return new SpectrumMeasurementEndpointSmaartWebSocketClient(uri, result);
	}

	@Override
	public SpectrumMeasurementEndpointSmaartWebSocketClient getEndpointSmaartWebSocketClient() {
		return (SpectrumMeasurementEndpointSmaartWebSocketClient) measurementStreamEndpoint;
	}
}
