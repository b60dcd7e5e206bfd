/*
 * Sends OSC packets back over UDP to host and port pairs, using one DatagramSocket created in the
 * constructor and shared by every send. Values arrive either as a trigger ID, resolved through
 * ManagersRepo to an OSC matching rule that supplies the address, or as read-only data that
 * supplies its own path. Both routes format the packet with OSCMessageUtils and end in
 * internalSendBack. Destinations are compared by host alone, ignoring the port.
 */
package pro.alvetro.components.trigger.osc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.AbstractSendBackManager;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.util.osc.OSCMessageUtils;

public class OSCSendBackManager extends AbstractSendBackManager<Pair<InetAddress, Integer>> {

    private DatagramSocket socket = null;

    public OSCSendBackManager(){
        try {
            // If socket creation fails, the error is only logged and the socket field stays null.
            socket = new DatagramSocket();
        } catch (SocketException e) {
            LogManager.getLogger().error("Cannot create socket for osc sendback");
        }
    }

    /**
     * Only String and Float values are encoded; null or any other type leaves toSend null, and the
     * call returns without sending.
     */
    public void sendReadOnlyMessage(ReadOnlyOSCData oscData, Object value, Pair<InetAddress, Integer> destination){
        byte[] toSend= null;

        if(value instanceof String){
            toSend = OSCMessageUtils.formatSimpleOSCPacket(oscData.getOscPath(), (String) value);
        }

        if(value instanceof Float){
            toSend = OSCMessageUtils.formatSimpleOSCPacket(oscData.getOscPath(), ((Float) value).floatValue());
        }

        if(toSend == null)
            return;

        internalSendBack(toSend, destination);
    }


    @Override
    public boolean canHandle(long triggerID) {
        MatchingRule<?> ruleByID = ManagersRepo.getInstance().getRuleByID(triggerID);
        return ruleByID instanceof OSCMatchingRule;
    }

    @Override
    protected void sourceSpecificSendBack(long triggerID, float value, SendBackDestination<Pair<InetAddress, Integer>> destination) {
        MatchingRule<?> matchingRule= ManagersRepo.getInstance().getRuleByID(triggerID);
        // The rule's address becomes the OSC path, so the cast needs canHandle to have been true
        // for this trigger ID.
        byte[] toSend = OSCMessageUtils.formatSimpleOSCPacket(((OSCMatchingRule)matchingRule).getAddress(), value);
        internalSendBack(toSend, destination.getDestination());
    }

    private void internalSendBack(byte[] toSend, Pair<InetAddress, Integer> destination){
        // The pair's key is the target host and its value is the UDP port.
        DatagramPacket datagramPacket = new DatagramPacket(toSend, toSend.length, destination.getKey(), destination.getValue());
        try {
            socket.send(datagramPacket);
        } catch (IOException e) {
            // Send failures are logged and swallowed, so callers never see them.
            LogManager.getLogger().error("Error with socket during OSC sendback " + e.getMessage(), e);
        }
    }

    @Override
    protected boolean equalsTo(SendBackDestination<Pair<InetAddress, Integer>> obj1, SendBackDestination<Pair<InetAddress, Integer>> obj2) {
        // equal if is the same host
        return obj1.getDestination().getKey().equals(obj2.getDestination().getKey());
    }
}
