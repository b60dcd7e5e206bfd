/*
 * Receives a spectrum measurement stream over its endpoint WebSocket and feeds it to the linked
 * GUI measurement. Jackson decodes each text frame into a SpectrumMeasurementStream. Its rows are
 * split into two parallel value lists and handed to setPoints, while the outgoing commands set the
 * serialization format and the banding.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.command.SetSerializationFormat;
import pro.alvetro.rationalacoustics.device.smaart.command.SetSpectrumBanding;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurementStream;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartSpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

public class SpectrumMeasurementEndpointSmaartWebSocketClient
    extends MeasurementEndpointSmaartWebSocketClient<SmaartSpectrumMeasurement> {

  public SpectrumMeasurementEndpointSmaartWebSocketClient(String endpointUrl,
      SmaartSpectrumMeasurement alvetroMeasurement) {
    super(endpointUrl, alvetroMeasurement);
    handler = new Handler(this.uri);
  }

  /**
   * Sharable lets Netty add this single handler instance to more than one channel pipeline.
   */
  @ChannelHandler.Sharable
  private class Handler extends WebSocketClientHandler {

    public Handler(URI uri) {
      super(uri);
    }

    @Override
    public void onTextMessage(TextWebSocketFrame textFrame) {
      var message = textFrame.text();

      SpectrumMeasurementStream sMStream;
      try {
        sMStream = objectMapper.readValue(message, SpectrumMeasurementStream.class);

        var streamData = sMStream.getData();
        if (alvetroMeasurement == null) {
          LogManager.getLogger().debug("alvetroMeasurement == null. WTF?!");
        } else {
          // The output is column-major: list 0 holds the first value of every row and list 1 the
          // second, so rows [a,b],[c,d] become [a,c] and [b,d]; values past the second in a row
          // are dropped.
          List<List<Double>> points = new ArrayList<>();
          points.add(new ArrayList<>());
          points.add(new ArrayList<>());

          streamData.forEach(doubles -> {
            points.get(0).add(doubles.get(0));
            points.get(1).add(doubles.get(1));
          });
          alvetroMeasurement.setPoints(points);
        }
      } catch (IOException | IndexOutOfBoundsException e) {
        LOGGER.debug("An error occurred during SpectrumMeasurementStream mapping! ", e.getMessage());
      }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
      super.channelInactive(ctx);
    }
  }

  public void setSerializationFormat(String format) {
    var command = new SetSerializationFormat(format);
    sendCommand(command);
  }

  public void setSpectrumBanding(Octave banding) {
    var command = new SetSpectrumBanding(banding);
    sendCommand(command);
  }

}
