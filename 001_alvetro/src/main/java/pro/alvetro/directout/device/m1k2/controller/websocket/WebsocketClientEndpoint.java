package pro.alvetro.directout.device.m1k2.controller.websocket;

import java.net.URI;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.logging.log4j.LogManager;

/**
 * Client side of one M1k2 websocket. It connects when constructed and hands every text or binary
 * message to the message handler set with addMessageHandler.
 */
@ClientEndpoint
public class WebsocketClientEndpoint {

    /**
     * Open session; null once the server has closed it.
     */
    Session userSession = null;
    private MessageHandler messageHandler;

    /**
     * Connects to the endpoint; a failed connection is thrown as a RuntimeException.
     */
    public WebsocketClientEndpoint(URI endpointURI) {
        this(endpointURI, null);
    }

    /**
     * Connects with the message handler already set, so no message sent on opening is lost.
     */
    public WebsocketClientEndpoint(URI endpointURI, MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        try {
            WebSocketContainer container = ContainerProvider.getWebSocketContainer();
            container.connectToServer(this, endpointURI);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @OnOpen
    public void onOpen(Session userSession) {
        LogManager.getLogger().info("Opening websocket " + userSession.getRequestURI());
        this.userSession = userSession;
    }

    @OnClose
    public void onClose(Session userSession, CloseReason reason) {
        LogManager.getLogger().info("Closing websocket " + userSession.getRequestURI() + " " + reason);
        this.userSession = null;
    }

    @OnMessage
    public void onMessage(String message) {
        if (this.messageHandler != null) {
            this.messageHandler.handleMessage(message);
        }
    }

    @OnMessage
    public void onMessage(byte[] message) {
        if (this.messageHandler != null) {
            this.messageHandler.handleMessage(message);
        }
    }

    public void addMessageHandler(MessageHandler msgHandler) {
        this.messageHandler = msgHandler;
    }

    public interface MessageHandler {

        void handleMessage(String message);

        void handleMessage(byte[] message);
    }
}
