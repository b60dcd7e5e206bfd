/*
 * A WebSocket client for a Smaart transfer-function LIR stream. Its inner handler parses each text
 * frame into a TransferFunctionMeasurementLIRStream and writes the time/value pairs, shifted by
 * the stream's delay, into the bound measurement as two parallel lists. The outer methods go the
 * other way: they wrap display-scale and IR-trim commands and pass them to sendCommand. The
 * handler is built after super(...), so this.uri is already set when it is created.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.command.SetETCDisplay;
import pro.alvetro.rationalacoustics.device.smaart.command.SetLinearTimeDomainDisplay;
import pro.alvetro.rationalacoustics.device.smaart.command.SetLogarithmicTimeDomainDisplay;
import pro.alvetro.rationalacoustics.device.smaart.command.TrimIR;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurementLIRStream;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionLIRMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.MeasurementEndpointSmaartWebSocketClient;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

import static java.util.Objects.isNull;

public class TransferFunctionMeasurementLIREndpointSmaartWebSocketClient extends MeasurementEndpointSmaartWebSocketClient<SmaartTransferFunctionLIRMeasurement> {

    public TransferFunctionMeasurementLIREndpointSmaartWebSocketClient(String uri, SmaartTransferFunctionLIRMeasurement alvetroMeasurement) {
        super(uri, alvetroMeasurement);
        handler = new Handler(this.uri);
    }

    /**
     * Lets Netty add this one handler instance to more than one pipeline without rejecting it.
     */
    @ChannelHandler.Sharable
    private class Handler extends WebSocketClientHandler {

        public Handler(URI uri) {
            super(uri);
        }

        @Override
        public void onTextMessage(TextWebSocketFrame textFrame) {
            final String message = textFrame.text();

            try {
                final TransferFunctionMeasurementLIRStream tFStream = objectMapper.readValue(message, TransferFunctionMeasurementLIRStream.class);
                final List<List<Double>> streamData = tFStream.getData();
                double delay = tFStream.getDelay();

                if (isNull(alvetroMeasurement)) {
                    LogManager.getLogger().debug("alvetroMeasurement == null. WTF?!");
                } else {
                    // Index 0 holds times and index 1 holds values. Both lists are created even
                    // when streamData is null, so the measurement then gets two empty lists.
                    final List<List<Double>> points = new ArrayList<>();
                    points.add(new ArrayList<>());
                    points.add(new ArrayList<>());
                    if (!isNull(streamData)) {
                        // sorted by time; the delay is taken off each time value
                        streamData.sort(Comparator.comparingDouble(o -> o.get(0)));
                        // Each row needs at least two entries. Example: rows [2.0, 0.5] and [1.0,
                        // 0.3] with a delay of 0.25 sort to [1.0, 0.3], [2.0, 0.5] and give times
                        // [0.75, 1.75] and values [0.3, 0.5].
                        streamData.forEach(doubles -> {
                            points.get(0).add(doubles.get(0) - delay);
                            points.get(1).add(doubles.get(1));
                        });
                    }
                    alvetroMeasurement.setPoints(points);
                }

            } catch (Exception e) {
                // On a parse or row-shape failure, setPoints is never reached, so the measurement
                // keeps its previous points.
                LOGGER.debug(alvetroMeasurement.getName() + ": an error occurred during TransferFunctionMeasurementLIREndpointSmaartWebSocketClient mapping! ", e.getMessage());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {

            super.channelInactive(ctx);
        }
    }

    private void setLinearScale() {
        final SetLinearTimeDomainDisplay command = new SetLinearTimeDomainDisplay();

        this.sendCommand(command);
    }

    private void setLogarithmicScale() {
        final SetLogarithmicTimeDomainDisplay command = new SetLogarithmicTimeDomainDisplay();

        this.sendCommand(command);
    }

    private void setETCScale() {
        final SetETCDisplay command = new SetETCDisplay();

        this.sendCommand(command);
    }

    /**
     * Sends the start and end times unchanged inside one TrimIR command.
     */
    public void trimIR(double startTime, double endTime) {
        final TrimIR command = new TrimIR(startTime, endTime);

        this.sendCommand(command);
    }

    /**
     * LIN and LOG send their matching display command. A null scale throws NullPointerException at
     * the switch.
     */
    public void changeDisplayType(Scale scale) {
        switch (scale) {
            case LIN: {
                setLinearScale();
                break;
            }

            case LOG: {
                setLogarithmicScale();
                break;
            }
        }
    }

    public enum Scale {
        LIN("LIN"), LOG("LOG");

        private final String description;

        Scale(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Linear scan with an exact, case-sensitive match. For example, "LOG" gives LOG, while
         * "log", null or any unknown text gives null.
         */
        public static Scale getFromDescription(String description) {
            Scale result = null;

            for (Scale value : Scale.values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }

            return result;
        }
    }
}
