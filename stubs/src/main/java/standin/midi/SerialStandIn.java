/*
 * Stand-in for the USB serial port of a DirectOut MADI.SRC, which this machine does not have. The
 * program looks for a MADI.SRC only on serial ports (its serial discovery lists them with
 * jSerialComm and DirectOutCommPort takes those named ttyUSB with an odd last digit) and talks to it
 * there in the same SysEx as over MIDI. This program opens a pseudo-terminal, links it as
 * /dev/ttyUSB1 (or the path given), where the serial discovery lists it, and answers on it from the
 * stand-in device of standin/midi/<name>.properties. Making the link needs the right to write in
 * /dev. Stopping it removes the link and closes the terminal.
 *
 *     java -cp "$CP" standin.midi.SerialStandIn [madiSRC] [/dev/ttyUSB1]
 */
package standin.midi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.sound.midi.SysexMessage;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;

public class SerialStandIn {

    private static final int O_RDWR = 2;
    private static final int O_NOCTTY = 0x100;

    interface LibC extends Library {
        LibC INSTANCE = Native.load("c", LibC.class);

        int posix_openpt(int flags);

        int grantpt(int fd);

        int unlockpt(int fd);

        String ptsname(int fd);

        int read(int fd, byte[] buffer, NativeLong count);

        int write(int fd, byte[] buffer, NativeLong count);

        int close(int fd);
    }

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "madiSRC";
        Path link = Paths.get(args.length > 1 ? args[1] : "/dev/ttyUSB1");
        LibC libc = LibC.INSTANCE;

        int master = libc.posix_openpt(O_RDWR | O_NOCTTY);
        if (master < 0 || libc.grantpt(master) != 0 || libc.unlockpt(master) != 0) {
            throw new IllegalStateException("No pseudo-terminal");
        }
        String terminal = libc.ptsname(master);
        // the terminal side stays open here, so the program may open and close it as it likes
        FileInputStream terminalSide = new FileInputStream(terminal);
        new ProcessBuilder("stty", "-F", terminal, "raw", "-echo").inheritIO().start().waitFor();

        if (Files.isSymbolicLink(link)) {
            Files.delete(link);
        }
        Files.createSymbolicLink(link, Paths.get(terminal));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Files.deleteIfExists(link);
                terminalSide.close();
            } catch (Exception ignored) {
            }
            libc.close(master);
        }));

        StandInDevice device = StandInDevice.load(name);
        device.answerOn(message -> {
            byte[] bytes = message.getMessage();
            libc.write(master, bytes, new NativeLong(bytes.length));
        });
        System.out.println(device.getName() + " stand-in on " + link + " (" + terminal + ")");

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int count;
        while ((count = libc.read(master, buffer, new NativeLong(buffer.length))) > 0) {
            for (int i = 0; i < count; i++) {
                if (buffer[i] == (byte) 0xF0) {
                    frame.reset();
                }
                frame.write(buffer[i]);
                if (buffer[i] == (byte) 0xF7 && frame.size() > 1 && frame.toByteArray()[0] == (byte) 0xF0) {
                    byte[] message = frame.toByteArray();
                    device.receive(new SysexMessage(message, message.length));
                    frame.reset();
                }
            }
        }
    }
}
