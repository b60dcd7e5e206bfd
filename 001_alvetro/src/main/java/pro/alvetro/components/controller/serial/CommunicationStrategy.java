/*
 * Abstracts a device link, either a serial port or a MIDI device pair, so controllers can open,
 * close, write and read it the same way.
 */
package pro.alvetro.components.controller.serial;

import java.nio.ByteBuffer;

public interface CommunicationStrategy {

    void write(byte[] bytes, long size) throws Exception;

    ByteBuffer read() throws Exception;

    String getPortName();

    void openPort();

    void closePort();

    boolean writeCheckRequired();

    String getCommunicationMethod();

    /**
     * MIDI returns false here, which makes SerialController space writer runs 100 ms apart instead
     * of 5 ms.
     */
    default boolean isStopStateEnabled() {
        return true;
    }
}
