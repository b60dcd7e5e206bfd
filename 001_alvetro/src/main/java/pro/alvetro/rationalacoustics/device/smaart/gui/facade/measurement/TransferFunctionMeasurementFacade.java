/*
 * Exposes one transfer-function measurement of a virtual device to the GUI and manages its
 * streaming connections. Settings are read from the device's per-measurement value map and
 * mirrored into read-only properties by bindings: delay, delay tracking, magnitude and phase
 * smoothing, and the LIR stream endpoint. Setters write to the underlying values, and the bindings
 * carry each change back. Beside the main stream handled by the superclass, a second LIR websocket
 * is opened or closed by updateLIRStream when device state, enablement, activity, the impulse-plot
 * flag or the endpoint changes. That socket is trimmed to a window around the current delay.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionLIRMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.TransferFunctionMeasurementEndpointSmaartWebSocketClient;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.TransferFunctionMeasurementLIREndpointSmaartWebSocketClient;

public class TransferFunctionMeasurementFacade extends MeasurementFacade {
    /**
     * Half-width of the impulse-response window: trimIR gets delay - 20 to delay + 20, so a delay
     * of 3.5 gives -16.5 to 23.5.
     */
    private static final double LIR_RANGE = 20;

    private static final String TRANSFER_FUNCTION = "tf";

    private static final String DELAY = "delay";
    private static final String TRACKING_DELAY = "trackingDelay";
    private static final String MAGNITUDE_SMOOTHING = "magnitudeSmoothing";
    private static final String PHASE_SMOOTHING = "phaseSmoothing";
    private static final String LIR_STREAM_ENDPOINT = "lirStreamEndpoint";

    private static final String LIR_SCALE = "lirScale";

    private final ValueFX delayValue;
    private final ValueFX isTrackingDelayValue;
    private final ValueFX magnitudeSmoothingValue;
    private final ValueFX phaseSmoothingValue;
    private final ValueFX LIRStreamEndpointValue;

    private final PropertyFX lirScaleValue;

    private final BooleanProperty phasePlotted;
    private final BooleanProperty magnitudePlotted;
    private final BooleanProperty coherencePlotted;
    private final BooleanProperty impulsePlotted;

    private final ReadOnlyDoubleWrapper delay;
    private final ReadOnlyBooleanWrapper isTrackingDelay;
    private final ReadOnlyObjectWrapper<Octave> magnitudeSmoothing;
    private final ReadOnlyObjectWrapper<Octave> phaseSmoothing;
    private final ReadOnlyStringWrapper lirStreamEndpoint;
    private final ReadOnlyObjectWrapper<TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale> lirScale;

    /**
     * The current LIR socket, or null when none exists; replaced on every connect and cleared on
     * every disconnect.
     */
    private TransferFunctionMeasurementLIREndpointSmaartWebSocketClient lirStreamEndpointWS = null;

    public TransferFunctionMeasurementFacade(VirtualDeviceFX virtualDeviceFX, int number) {
        super(virtualDeviceFX, TRANSFER_FUNCTION, number);

        // The device keeps a list of value maps under the "tf" key, one per transfer-function
        // measurement; number indexes that list and must lie within its bounds.
        List<Map<String, ValueFX>> measurementList = virtualDeviceFX.getValuesMap().get(TRANSFER_FUNCTION);
        Map<String, ValueFX> valueFXMap = measurementList.get(number);
        delayValue = valueFXMap.get(DELAY);
        isTrackingDelayValue = valueFXMap.get(TRACKING_DELAY);
        magnitudeSmoothingValue = valueFXMap.get(MAGNITUDE_SMOOTHING);
        phaseSmoothingValue = valueFXMap.get(PHASE_SMOOTHING);
        LIRStreamEndpointValue = valueFXMap.get(LIR_STREAM_ENDPOINT);
        // The LIR scale is read from a device property rather than from this measurement's value
        // map, so every facade built for the same device reads the same source.
        lirScaleValue = virtualDeviceFX.getProperty(LIR_SCALE);

        this.phasePlotted = new SimpleBooleanProperty(false);
        this.magnitudePlotted = new SimpleBooleanProperty(false);
        this.coherencePlotted = new SimpleBooleanProperty(false);
        this.impulsePlotted = new SimpleBooleanProperty(false);

        delay = new ReadOnlyDoubleWrapper();
        isTrackingDelay = new ReadOnlyBooleanWrapper();
        magnitudeSmoothing = new ReadOnlyObjectWrapper<>();
        phaseSmoothing = new ReadOnlyObjectWrapper<>();
        lirStreamEndpoint = new ReadOnlyStringWrapper();
        lirScale = new ReadOnlyObjectWrapper<>();

        // Each binding casts the raw value to the type it expects (Double, Boolean, Integer code,
        // String) and recomputes whenever the source value property changes. Smoothing codes
        // become Octave values through Octave.getFromCode, and the scale text becomes a Scale
        // through getFromDescription.
        delay.bind(Bindings.createDoubleBinding(() -> ((Double) delayValue.getValue()), delayValue.valueProperty()));
        isTrackingDelay.bind(Bindings.createBooleanBinding(() -> (Boolean) isTrackingDelayValue.getValue(), isTrackingDelayValue.valueProperty()));
        magnitudeSmoothing.bind(Bindings.createObjectBinding(() -> Octave.getFromCode((Integer) magnitudeSmoothingValue.getValue()), magnitudeSmoothingValue.valueProperty()));
        phaseSmoothing.bind(Bindings.createObjectBinding(() -> Octave.getFromCode((Integer) phaseSmoothingValue.getValue()), phaseSmoothingValue.valueProperty()));
        lirStreamEndpoint.bind(Bindings.createStringBinding(() -> (String)LIRStreamEndpointValue.getValue(), LIRStreamEndpointValue.valueProperty()));
        lirScale.bind(Bindings.createObjectBinding(() -> TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale.getFromDescription((String) lirScaleValue.getValue()), lirScaleValue.valueProperty()));

        // A new scale is pushed to an existing LIR socket only while this measurement is active; a
        // socket opened later receives the scale in its ready callback in connectLIRStream.
        lirScale.addListener(observable ->
        {
            if (isActive() && lirStreamEndpointWS != null) {
                lirStreamEndpointWS.changeDisplayType(lirScale.get());
            }
        });

        // A change to any of these five inputs makes updateLIRStream re-evaluate whether the LIR
        // socket should exist.
        virtualDeviceFX.stateProperty().addListener(observable -> updateLIRStream());
        enabledProperty().addListener((InvalidationListener) observable -> updateLIRStream());
        activeProperty().addListener((InvalidationListener) observable -> updateLIRStream());
        impulsePlotted.addListener(observable -> updateLIRStream());
        lirStreamEndpointProperty().addListener(observable -> updateLIRStream());

        // initial update, run once five seconds after construction
        Executor.getScheduledExecutorService().schedule(this::updateLIRStream, 5, TimeUnit.SECONDS);

        // Re-centres the trim window on the new delay, but only while the socket is open; a socket
        // that is not yet open gets the window from its ready callback.
        delayProperty().addListener(new InvalidationSetter(observable -> {
            if (lirStreamEndpointWS != null && lirStreamEndpointWS.isOpen()) {
                double delay = getDelay();
                lirStreamEndpointWS.trimIR(-LIR_RANGE + delay, LIR_RANGE + delay);
            }
        }));
    }

    public double getDelay() {
        return delay.get();
    }

    /**
     * Writes to the device value; the delay property follows through its binding rather than being
     * set here.
     */
    public void setDelay(double delay) {
        delayValue.setValue(delay);
    }

    public ReadOnlyDoubleProperty delayProperty() {
        return delay.getReadOnlyProperty();
    }

    public boolean isTrackingDelay() {
        return isTrackingDelay.get();
    }

    public void setTrackingDelay(boolean isTrackingDelay) {
        this.isTrackingDelayValue.setValue(isTrackingDelay);
    }

    public ReadOnlyBooleanProperty isTrackingDelayProperty() {
        return isTrackingDelay.getReadOnlyProperty();
    }

    public Octave getMagnitudeSmoothing() {
        return magnitudeSmoothing.get();
    }

    /**
     * Stores the Octave's code, which the binding turns back into an Octave.
     */
    public void setMagnitudeSmoothing(Octave magnitudeSmoothing) {
        magnitudeSmoothingValue.setValue(magnitudeSmoothing.getCode());
    }

    public ReadOnlyObjectProperty<Octave> magnitudeSmoothingProperty() {
        return magnitudeSmoothing.getReadOnlyProperty();
    }

    public Octave getPhaseSmoothing() {
        return phaseSmoothing.get();
    }

    public void setPhaseSmoothing(Octave phaseSmoothing) {
        phaseSmoothingValue.setValue(phaseSmoothing.getCode());
    }

    public ReadOnlyObjectProperty<Octave> phaseSmoothingProperty() {
        return phaseSmoothing.getReadOnlyProperty();
    }

    public String getLirStreamEndpoint() {
        return lirStreamEndpoint.get();
    }

    public ReadOnlyStringProperty lirStreamEndpointProperty() {
        return lirStreamEndpoint.getReadOnlyProperty();
    }

    public boolean isPhasePlotted() {
        return phasePlotted.get();
    }

    public void setPhasePlotted(boolean phasePlotted) {
        this.phasePlotted.set(phasePlotted);
    }

    public BooleanProperty phasePlottedProperty() {
        return phasePlotted;
    }

    public boolean isMagnitudePlotted() {
        return magnitudePlotted.get();
    }

    public void setMagnitudePlotted(boolean magnitudePlotted) {
        this.magnitudePlotted.set(magnitudePlotted);
    }

    public BooleanProperty magnitudePlottedProperty() {
        return magnitudePlotted;
    }

    public boolean isCoherencePlotted() {
        return coherencePlotted.get();
    }

    public void setCoherencePlotted(boolean coherencePlotted) {
        this.coherencePlotted.set(coherencePlotted);
    }

    public BooleanProperty coherencePlottedProperty() {
        return coherencePlotted;
    }

    public boolean isImpulsePlotted() {
        return impulsePlotted.get();
    }

    public BooleanProperty impulsePlottedProperty() {
        return impulsePlotted;
    }

    public void setImpulsePlotted(boolean impulsePlotted) {
        this.impulsePlotted.set(impulsePlotted);
    }

    /**
     * Besides the overall flag, sets all four view flags to the same value; the impulse flag's
     * listener then opens or closes the LIR stream.
     */
    @Override
    public void setPlotted(boolean plotted) {
        super.setPlotted(plotted);

        setMagnitudePlotted(plotted);
        setPhasePlotted(plotted);
        setCoherencePlotted(plotted);
        setImpulsePlotted(plotted);
    }

    /**
     * After the superclass has set up the main stream, queues work for when its socket is ready:
     * select the reported data, then send the current magnitude and phase smoothing. Nothing is
     * queued when no endpoint was built.
     */
    @Override
    protected void connectStream() {
        super.connectStream();

        if (!Objects.isNull(measurementStreamEndpoint)) {
            measurementStreamEndpoint.addRunWhenReady(() -> {
                TransferFunctionMeasurementEndpointSmaartWebSocketClient mtfe = (TransferFunctionMeasurementEndpointSmaartWebSocketClient) measurementStreamEndpoint;
                mtfe.selectReportedData();
                mtfe.setMagnitudeSmoothing(magnitudeSmoothing.get());
                mtfe.setPhaseSmoothing(phaseSmoothing.get());
            });
        }
    }

    /**
     * Returns null while the converter holds no live measurements, so no socket is created then;
     * otherwise wraps the measurement the converter maps this facade to.
     */
    @Override
    protected TransferFunctionMeasurementEndpointSmaartWebSocketClient buildStreamEndpoint(String uri) {
        if (Objects.isNull(converter.getLiveToMeasurementMap()) || converter.getLiveToMeasurementMap().isEmpty()) {
            return null;
        }

        SmaartTransferFunctionMeasurement result = (SmaartTransferFunctionMeasurement) converter.liveToMeasurement(this);
        return new TransferFunctionMeasurementEndpointSmaartWebSocketClient(uri, result);
    }

    /**
     * A device that is not ONLINE always disconnects. Otherwise the socket is wanted only when the
     * facade is enabled, active and impulse-plotted, with a non-empty endpoint. For example, an
     * online, enabled, active facade with impulse plotting on but an empty endpoint disconnects.
     */
    private void updateLIRStream() {
        if (!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE)) {
            disconnectLIRStream();
            return;
        }

        if (isEnabled() && isActive() && impulsePlotted.get()) {
            if (Objects.isNull(getLirStreamEndpoint()) || getLirStreamEndpoint().equals("")) {
                disconnectLIRStream();
                return;
            }

            // Called even when a socket already exists; connectLIRStream closes that socket first,
            // so each qualifying change reconnects.
            connectLIRStream();
        } else {
            disconnectLIRStream();
        }
    }

    private void connectLIRStream() {
        disconnectLIRStream();

        PropertyFX smaartUrlProperty = virtualDeviceFX.getStatusProperty("url");
        String smaartServerRoot = (String) smaartUrlProperty.getValue();

        String lirStreamEndpoint = getLirStreamEndpoint();

        if (lirStreamEndpoint == null || lirStreamEndpoint.isEmpty()) {
            return;
        }

        // Plain concatenation: the device's url status value and the endpoint are joined with no
        // separator added.
        String theEndpoint = smaartServerRoot + lirStreamEndpoint;
        lirStreamEndpointWS = buildLIRStreamEndpoint(theEndpoint);

        if (!Objects.isNull(lirStreamEndpointWS)) {
            LogManager.getLogger().debug("connectLIRStream(" + theEndpoint + ")");
            lirStreamEndpointWS.open();
            // Scale and trim are queued until the socket is ready instead of being sent right
            // after open.
            lirStreamEndpointWS.addRunWhenReady(() -> {
                lirStreamEndpointWS.changeDisplayType(lirScale.get());
                double delay = getDelay();
                lirStreamEndpointWS.trimIR(-LIR_RANGE + delay, LIR_RANGE + delay);
            });
        } else {
            LogManager.getLogger().debug("WARNING! Something went wrong.");
        }
    }

    /**
     * Follows the same rule as buildStreamEndpoint, using the converter's LIR maps.
     */
    private TransferFunctionMeasurementLIREndpointSmaartWebSocketClient buildLIRStreamEndpoint(String uri) {
        if (Objects.isNull(converter.getLiveToLIRMeasurementMap()) || converter.getLiveToLIRMeasurementMap().isEmpty()) {
            return null;
        }

        SmaartTransferFunctionLIRMeasurement result = (SmaartTransferFunctionLIRMeasurement) converter.liveToLIRMeasurement(this);
        return new TransferFunctionMeasurementLIREndpointSmaartWebSocketClient(uri, result);
    }

    private void disconnectLIRStream() {
        if (lirStreamEndpointWS == null) {
            return;
        }

        // Close failures are logged as warnings and not rethrown; the field is cleared either way,
        // so the next connect starts from no socket.
        if (lirStreamEndpointWS.isOpen()) {
            try {
                LogManager.getLogger().debug("disconnectStream(" + getLirStreamEndpoint() + ")");
                lirStreamEndpointWS.close();
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
        lirStreamEndpointWS = null;
    }

    /**
     * Casts the superclass stream field; returns null when no endpoint has been built.
     */
    @Override
    public TransferFunctionMeasurementEndpointSmaartWebSocketClient getEndpointSmaartWebSocketClient() {
        return (TransferFunctionMeasurementEndpointSmaartWebSocketClient) measurementStreamEndpoint;
    }
}
