/*
 * Turns a device property value into an OSC value and sends it as a single UDP packet.
 * computeValueFromProperty looks the property up in the OSCData value map. sendTo formats that
 * value with the configured OSC address and sends it to the address and port carried by the
 * destination. One DatagramSocket is created on the first send and reused for later sends.
 */
package pro.alvetro.components.feedback.osc.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.ExternalFeedBack;
import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.util.osc.OSCMessageUtils;

public class FeedBackOSC extends ExternalFeedBack<OSCData> {

    /**
     * Opened lazily on the first send, so a feedback that never sends opens no socket.
     */
    private DatagramSocket socket;

    public FeedBackOSC(String managerDescription, String managerType, OSCData clientData) {
        super(managerDescription, managerType, clientData);
    }

    public FeedBackOSC(String name, String managerDescription, String managerType, OSCData clientData) {
        super(name, managerDescription, managerType, clientData);
    }

    @Override
    protected FeedbackValue computeValueFromProperty(Object propertyValue) {
        // A mapped property returns its configured value. An unmapped one is wrapped as it is, so
        // a property true with no entry is sent as 1.0f through OSCAtomicValue.parseValue.
        Map<Object, OSCAtomicValue> valueMap = clientData.getValueMap();
        if (!valueMap.containsKey(propertyValue))
            return new OSCAtomicValue(propertyValue);
        else return valueMap.get(propertyValue);
    }

    @Override
    protected void sendTo(SendBackDestination<?> destination, FeedbackValue value) {
        // The cast assumes the value came from computeValueFromProperty. The destination must hold
        // an InetAddress key and an Integer port value.
        OSCAtomicValue oscValue = (OSCAtomicValue) value;
        @SuppressWarnings("unchecked")
        Pair<InetAddress, Integer> oscDestination = (Pair<InetAddress, Integer>) destination.getDestination();
        String oscAddress = clientData.getOscAddress();
        byte[] oscPacket = OSCMessageUtils.formatSimpleOSCPacket(oscAddress, oscValue);
        // When formatting produced no packet, the send is skipped after logging.
        if (oscPacket == null) {
            LogManager.getLogger().error("Feedback OSC packet is null...");
            return;
        }
        DatagramPacket datagramPacket = new DatagramPacket(oscPacket, oscPacket.length,
                oscDestination.getKey(), oscDestination.getValue());
        if (socket == null)
            try {
                socket = new DatagramSocket();
            } catch (IOException e) {
                LogManager.getLogger().error("FeedbackOSC socket error\n" + e.getMessage(), e);
            }
        // Send failures are only logged at info level, and the socket is kept for the next call.
        try {
            socket.send(datagramPacket);
        } catch (IOException e) {
            LogManager.getLogger().info("FeedbackOSC send error\n" + e.getMessage(), e);
        }
    }
}
