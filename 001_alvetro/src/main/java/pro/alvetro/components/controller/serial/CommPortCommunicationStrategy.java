/*
 * Carries controller traffic over a jSerialComm serial port. Writes pass straight to the port, and
 * each read gathers one reply byte by byte until the 0xF7 terminator, then returns it as a buffer.
 * openPort must run before any read or write; it sets 115200 baud and a 500 ms blocking read
 * timeout only when the port is not already open.
 */
package pro.alvetro.components.controller.serial;

import com.fazecast.jSerialComm.SerialPort;

import java.nio.ByteBuffer;

public class CommPortCommunicationStrategy implements CommunicationStrategy {

    private SerialPort port;

    public CommPortCommunicationStrategy(SerialPort serialPort) {
        this.port = serialPort;
    }

    @Override
    public void write(byte[] bytes, long size) {
        port.writeBytes(bytes, (int) size);
    }

    @Override
    public ByteBuffer read() throws Exception {
        // Bytes are read one at a time so the terminator can be checked after each byte, and
        // nothing past it is consumed.
        final byte[] readBuffer = new byte[1];

        final byte[] bytesRx = new byte[2048];
        int sizeRx = 0;

        int readResult = port.readBytes(readBuffer, 1);
        // The first read must return exactly one byte. With the 500 ms blocking timeout, a silent
        // device returns 0 here, and the exception then carries the port's last error code and
        // location.
        if (readResult != 1) {
            throw new Exception("Read error [" + port.getLastErrorCode() + ", " + port.getLastErrorLocation() + "]");
        }

        bytesRx[sizeRx++] = readBuffer[0];

        // read until the end-of-exclusive byte
        while (readBuffer[0] != (byte) 0xf7) {
            readResult = port.readBytes(readBuffer, 1);

            if (readResult == -1) {
                throw new Exception("Read error");
            }
            bytesRx[sizeRx++] = readBuffer[0];
        }

        // The buffer's position is 0 and its limit is the byte count; for example, a reply F0 01
        // F7 gives limit 3.
        return ByteBuffer.wrap(bytesRx, 0, sizeRx);
    }

    @Override
    public String getPortName() {
        return port.getSystemPortName();
    }

    @Override
    public void openPort() {
        if (!port.isOpen()) {
            // The baud rate is set before the port opens, and the timeouts are applied after it is
            // open.
            port.setBaudRate(115200);
            port.openPort();
            port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 500, 0);
        }
    }

    @Override
    public void closePort() {
        port.closePort();
    }

    @Override
    public boolean writeCheckRequired() {
        return true;
    }

    @Override
    public String getCommunicationMethod() {
        return "USB";
    }
}
