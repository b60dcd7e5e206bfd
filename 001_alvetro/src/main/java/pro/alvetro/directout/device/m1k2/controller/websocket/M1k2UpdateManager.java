/*
 * Keeps two websocket connections to one device open between start and stop and routes their
 * traffic into a fresh protocol handler. start reads the device's ip from the shared
 * EventTimeoutBuffer and builds a handler. It then opens a realtime socket, whose binary frames
 * feed the handler's byte path, and an events socket, whose text frames feed its JSON path. stop
 * closes both sessions, and the active flag turns a repeated start or stop into a no-op.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class M1k2UpdateManager {

    private static final String SCHEMA = "ws";
    private static final String SEPARATOR = "/";
    private static final String REALTIME_ENDPOINT = SCHEMA + SEPARATOR + "realtime";
    private static final String EVENTS_ENDPOINT = SCHEMA + SEPARATOR + "events";

    private final long virtualDeviceId;

    private WebsocketClientEndpoint realtimeEndPoint;
    private WebsocketClientEndpoint eventsEndPoint;

    private M1k2ProtocolResponseHandler m1K2ProtocolResponseHandler;
    private String currentIp;
    /**
     * Set only after both endpoints are created and cleared by stop; it is the only guard against
     * opening a second pair of sockets.
     */
    private boolean active;

    public M1k2UpdateManager(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
    }

    public void start() {
        LogManager.getLogger().info("REQUEST Start [" + virtualDeviceId + "]");
        if (isActive()) {
            return;
        }
        LogManager.getLogger().info("Start [" + virtualDeviceId + "]");

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // The status map holds a property id, not the address; the buffer resolves that id to the
        // Property whose value is the ip string.
        Long ip = (Long) virtualDevice.getStatusPropertyMap().get("ip");
        Property ipProperty = EventTimeoutBuffer.getProperty(ip);
        currentIp = (String) ipProperty.getValue();

        // A new handler on each start means module state from an earlier run is not carried over.
        m1K2ProtocolResponseHandler = new M1k2ProtocolResponseHandler(virtualDeviceId);

        URI realtimeEndpointURL = null;
        URI eventsEndpointURL = null;

        try {
            realtimeEndpointURL = new URI(getRealTimeEndpoint());
            eventsEndpointURL = new URI(getEventsEndpoint());
        } catch (URISyntaxException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Exceptions are logged here rather than thrown, so a malformed event message does not
        // escape into the socket callback.
        WebsocketClientEndpoint.MessageHandler msgHandlerString = new WebsocketClientEndpoint.MessageHandler() {
            public void handleMessage(String message) {
                try {
                    m1K2ProtocolResponseHandler.handle(message);
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            }

            @Override
            public void handleMessage(byte[] message) {

            }
        };

        // The byte overload of handle declares no checked exception, so no catch is needed here;
        // text frames on this handler are dropped.
        WebsocketClientEndpoint.MessageHandler msgHandlerByte = new WebsocketClientEndpoint.MessageHandler() {
            public void handleMessage(String message) {
            }

            @Override
            public void handleMessage(byte[] message) {
                m1K2ProtocolResponseHandler.handle(message);
            }
        };

        // The handlers are in place before the sockets open: the device sends its whole state as
        // soon as the events socket opens.
        realtimeEndPoint = new WebsocketClientEndpoint(realtimeEndpointURL, msgHandlerByte);
        // Realtime gets the byte handler and events gets the string handler, so each socket drops
        // frames of the other type.
        eventsEndPoint = new WebsocketClientEndpoint(eventsEndpointURL, msgHandlerString);

        active = true;
    }

    public void stop() {
        LogManager.getLogger().info("REQUEST Stop [" + virtualDeviceId + "]");
        if (!isActive()) return;
        LogManager.getLogger().info("Stop [" + virtualDeviceId + "]");

        // An IOException from the first close skips the second close and the nulling of both
        // fields, but active is still cleared below.
        try {
            if(eventsEndPoint != null && eventsEndPoint.userSession != null){
                eventsEndPoint.userSession.close();
            }

            if(realtimeEndPoint != null && realtimeEndPoint.userSession != null){
                realtimeEndPoint.userSession.close();
            }
            eventsEndPoint = null;
            realtimeEndPoint = null;
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        active = false;
    }

    private String getRealTimeEndpoint() {
        return SCHEMA + "://" + currentIp + SEPARATOR + REALTIME_ENDPOINT;
    }

    private String getEventsEndpoint() {
        return SCHEMA + "://" + currentIp + SEPARATOR + EVENTS_ENDPOINT;
    }

    public boolean isActive() {
        return active;
    }
}
