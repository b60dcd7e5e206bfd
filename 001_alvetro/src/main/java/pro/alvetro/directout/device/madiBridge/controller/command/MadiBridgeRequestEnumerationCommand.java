/*
 * Discovers devices on the port by sending a request-all-values SysEx with its device ID byte set
 * to 0x7F, then reading replies in a loop. Each reply that starts with 0xF0 and has 0x30 at offset
 * 6 adds a DeviceInfo to the inherited set. The loop normally ends when a read throws; if exactly
 * one device was found at that point, a set-ID message is written addressed to 0x7F.
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.DeviceInfo;
import pro.alvetro.directout.controller.RequestEnumerationCommand;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeSysEx;

public class MadiBridgeRequestEnumerationCommand extends RequestEnumerationCommand {

    @Override
    public void execute() throws Exception {
        final byte[] bytesTx = MadiBridgeSysEx.requestAllValues();
        final int sizeTx = bytesTx.length;
        byte DEVICE_ID_POSITION = 5;
        // The ID byte at offset 5 of the request is overwritten with 0x7F before sending.
        bytesTx[DEVICE_ID_POSITION] = 0x7F;
        getCommunicationStrategy().write(bytesTx, sizeTx);
        // Waits 200 ms before the first read so replies have time to arrive.
        Thread.sleep(200);

        while (true) {
            ByteBuffer buffer;
            try {
                buffer = getCommunicationStrategy().read();
            } catch (Exception ignored) {
                LogManager.getLogger().debug(ignored.getMessage());
                final Set<DeviceInfo> deviceInfoSet = getDeviceInfoSet();
                // With exactly one device found, a set-ID message is sent from 0x7F to that
                // device's own ID, read back from uid[7]. With zero or several devices nothing is
                // written.
                if (deviceInfoSet.size() == 1) {
                    final DeviceInfo deviceInfo = deviceInfoSet.iterator().next();
                    final byte deviceID = deviceInfo.getUid()[7];
                    final MadiBridgeSysEx madiBridgeSysEx = new MadiBridgeSysEx();
                    madiBridgeSysEx.getMadiBridgeData().setDeviceID((byte) 0x7F);
                    final byte[] setIdTx = madiBridgeSysEx.setDeviceID((byte) 0x7F, deviceID);
                    final int setIdSize = setIdTx.length;
                    getCommunicationStrategy().write(setIdTx, setIdSize);
                }
                LogManager.getLogger().debug("MADI.BRIDGE discovery result (" + getCommunicationStrategy().getPortName() + "): " + getDeviceInfoSet().size());
                for (DeviceInfo deviceInfo : getDeviceInfoSet()) {
                    LogManager.getLogger().debug("MADI.BRIDGE ID = " + deviceInfo.getUid()[7]);
                }
                return;
            }

            final int limit = buffer.limit();
            final byte[] arr = Arrays.copyOf(buffer.array(), limit);

            int SYSEX_HEADER_POSITION = 0;
            // A reply that does not start with the SysEx start byte 0xF0 ends enumeration with an
            // exception rather than being skipped.
            if (arr[SYSEX_HEADER_POSITION] != (byte) 0xF0) {
                throw new Exception();
            }

            int MESSAGE_TYPE_POSITION = 6;
            // Only messages with type 0x30 at offset 6 count as replies. Any other message is
            // dropped and the next read follows.
            if (arr[MESSAGE_TYPE_POSITION] != 0x30) {
                continue;
            }

            final DeviceInfo deviceInfo = new DeviceInfo();
            final byte[] uid = new byte[8];
            final byte[] devID = new byte[1];
            final byte[] fw = new byte[2];
            // Only uid[7] is filled, from the responder's ID at offset 5. The other uid bytes and
            // both fw bytes stay zero, and devID comes from getDeviceId() rather than from the
            // reply.
            devID[0] = getDeviceId();
            uid[7] = arr[5];
            deviceInfo.setUid(uid);
            deviceInfo.setDevID(devID);
            deviceInfo.setFw(fw);

            getDeviceInfoSet().add(deviceInfo);
        }
    }

}
