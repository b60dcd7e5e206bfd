/*
 * Receives a transfer-function measurement stream over its endpoint WebSocket and feeds it to the
 * linked GUI measurement. Each text frame is decoded into a TransferFunctionMeasurementStream, and
 * its rows are split into four parallel value lists passed to setPoints. The remaining methods
 * send smoothing, serialization-format and reported-data commands on the same connection.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.command.SelectReportedData;
import pro.alvetro.rationalacoustics.device.smaart.command.SetMagnitudeSmoothing;
import pro.alvetro.rationalacoustics.device.smaart.command.SetPhaseSmoothing;
import pro.alvetro.rationalacoustics.device.smaart.command.SetSerializationFormat;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurementStream;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

public class TransferFunctionMeasurementEndpointSmaartWebSocketClient
    extends MeasurementEndpointSmaartWebSocketClient<SmaartTransferFunctionMeasurement> {

  public TransferFunctionMeasurementEndpointSmaartWebSocketClient(
      String uri, SmaartTransferFunctionMeasurement alvetroMeasurement) {
    super(uri, alvetroMeasurement);
    handler = new Handler(this.uri);
  }

  /**
   * Sharable lets Netty reuse this one handler instance across channel pipelines.
   */
  @ChannelHandler.Sharable
  private class Handler extends WebSocketClientHandler {

    public Handler(URI uri) {
      super(uri);
    }

    @Override
    public void onTextMessage(TextWebSocketFrame textFrame) {
      var message = textFrame.text();

      TransferFunctionMeasurementStream tFStream;
      try {
        tFStream = objectMapper.readValue(message, TransferFunctionMeasurementStream.class);
        var streamData = tFStream.getData();
        if (alvetroMeasurement == null) {
          LogManager.getLogger().debug("alvetroMeasurement == null. WTF?!");
        } else {
          // Four lists are fixed up front and value i of each row goes to list i, so a row
          // [a,b,c,d] adds a to list 0 through d to list 3; a shorter row leaves the higher lists
          // shorter than the lower ones.
          List<List<Double>> points = new ArrayList<>();
          points.add(new ArrayList<>());
          points.add(new ArrayList<>());
          points.add(new ArrayList<>());
          points.add(new ArrayList<>());

          // A frame without data still reaches setPoints, with four empty lists.
          if (streamData != null) {
            streamData.forEach(
                doubles -> {
                  // A row longer than four values throws IndexOutOfBoundsException part way
                  // through; it is caught below, and setPoints is skipped for that frame.
                  for (int i = 0; i < doubles.size(); i++) {
                    points.get(i).add(doubles.get(i));
                  }
                });
          }

          alvetroMeasurement.setPoints(points);
        }

      } catch (Exception e) {
        LOGGER.debug(
            alvetroMeasurement.getName()
                + ": an error occurred during TransferFunctionMeasurementEndpointSmaartWebSocketClient mapping! ",
            e.getMessage());
      }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
      super.channelInactive(ctx);
    }
  }

  public void setMagnitudeSmoothing(Octave magnitudeSmoothing) {
    var command = new SetMagnitudeSmoothing(magnitudeSmoothing);
    sendCommand(command);
  }

  public void setPhaseSmoothing(Octave phaseSmoothing) {
    var command = new SetPhaseSmoothing(phaseSmoothing);
    sendCommand(command);
  }

  public void setSerializationFormat(String format) {
    var command = new SetSerializationFormat(format);
    sendCommand(command);
  }

  public void selectReportedData() {
    var command = new SelectReportedData();
    sendCommand(command);
  }
}
