/*
 * Base for the Smaart WebSocket clients: connects to the Smaart URI and gives subclasses the
 * Smaart model and a Jackson ObjectMapper for decoding frames.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.databind.ObjectMapper;

import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.WebSocketClient;

public class SmaartWebSocketClient extends WebSocketClient {

    protected Smaart smaart;
    protected ObjectMapper objectMapper = new ObjectMapper();

    public SmaartWebSocketClient(Smaart smaart) {
        super(smaart.getUri().toString());
        this.smaart = smaart;
    }

    /**
     * smaart stays null with this constructor.
     */
    public SmaartWebSocketClient(String uri) {
        super(uri);
    }

}
