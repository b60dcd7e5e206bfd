/*
 * Base for clients bound to a single measurement endpoint. It holds the measurement the connection
 * belongs to and sends one-way commands as pretty-printed JSON text frames. It also logs that
 * measurement's name when the connection is established or lost, then defers to the parent.
 * Requests here get no sequence number and no handler is registered for them, so replies are not
 * matched to the commands that caused them.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.rationalacoustics.device.smaart.command.Command;
import pro.alvetro.rationalacoustics.device.smaart.command.SetStreamUpdateFrequency;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public abstract class MeasurementEndpointSmaartWebSocketClient<T extends Measurement> extends SmaartWebSocketClient {

    /**
     * The measurement this connection belongs to; its name is read on each connect and disconnect.
     * Subclasses can reassign it because it is protected and not final.
     */
    protected T alvetroMeasurement;


    public MeasurementEndpointSmaartWebSocketClient(final String uri, final T alvetroMeasurement) {
        super(uri);
        this.alvetroMeasurement = alvetroMeasurement;
    }

    protected void sendCommand(final Command command) {
        // prepareRequest is called without a sequence number, so nothing links a reply to this
        // command.
        Request request = command.prepareRequest();
        String jsonRequest = null;
        try {
            jsonRequest = objectMapper
                    .writerWithDefaultPrettyPrinter()
                    .writeValueAsString(request);
        } catch (final JsonProcessingException e) {
            LOGGER.error(e.getMessage(), e);
        }
        writeAndFlush(new TextWebSocketFrame(jsonRequest));
    }

    /**
     * fpsFrequency goes unchanged into a SetStreamUpdateFrequency command, which is sent through
     * sendCommand.
     */
    public void setStreamUpdateFrequency(final int fpsFrequency) {
        final SetStreamUpdateFrequency command = new SetStreamUpdateFrequency(fpsFrequency);
        sendCommand(command);
    }

    @Override
    protected void connectionLost() {
        // The name is logged before the parent's handling runs, so this line comes ahead of
        // anything the parent does for the lost connection.
        final String measurementName = alvetroMeasurement.getName();
        LOGGER.debug("Measurement: " + measurementName);
        super.connectionLost();
    }

    @Override
    protected void connectionEstablished() {
        final String measurementName = alvetroMeasurement.getName();
        LOGGER.debug("Measurement: " + measurementName);
        super.connectionEstablished();
    }

}
