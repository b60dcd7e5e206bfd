/*
 * Reads a label file line by line from a DataSource and applies it to a VirtualDeviceFX in the
 * writer visitor's order: device type, name, input marker, each slot's inputs, output marker, each
 * slot's outputs, then summing busses. Each line is checked, and the first missing or mismatched
 * line ends the read with an exception. Name and label setters are queued with Platform.runLater,
 * so they land on the FX thread later, and ones queued before a failure still apply.
 */
package pro.alvetro.directout.device.andiamo3.label;

import java.util.List;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade.Slot;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class Andiamo3CsvLabelReaderVisitor implements DomainFXVisitor {

    private final DataSource source;

    public Andiamo3CsvLabelReaderVisitor(DataSource source) {
        this.source = source;
    }

    public void visit(VirtualDeviceFX virtualDevice) throws Exception {
        LogManager.getLogger().info("Read Label: " + virtualDevice.getDeviceType());
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String deviceType = virtualDevice.getDeviceType();
        // The check is contains, not equals, so a line holding the device type plus other text
        // still passes.
        if (!read.contains(deviceType)) {
            throw new Exception("device type has been modified");
        }
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        // A blank name line splits to a single empty string, which the next check rejects.
        String[] split = read.split(";");
        if (split[0].isEmpty()) {
            throw new Exception("device name is empty");
        } else {
            Platform.runLater(() -> virtualDevice.setName(split[0]));
        }
        // The input marker line only has to exist; its content is not compared.
        read = source.read();
        if(read == null) {
            throw new Exception("missing lines in csv file");
        }
        for (Slot slot : Slot.values()) {
            visitSlotIn(virtualDevice, slot);
        }
        read = source.read();
        if(read == null) {
            throw new Exception("missing lines in csv file");
        }
        for (Slot slot : Slot.values()) {
            visitSlotOut(virtualDevice, slot);
        }
        visitSummingBusses(virtualDevice);
    }

    /**
     * Compares only the first field of the slot header with the slot description, ignoring the
     * module field, then reads one line per input channel the facade lists. One extra channel line
     * in a slot gets read as the next slot header and fails with "Slot has been modified".
     */
    private void visitSlotIn(VirtualDeviceFX virtualDeviceFX,Slot slot) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String[]split = read.split(";");
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        List<Andiamo3InputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
        for(Andiamo3InputChannelFX channel : channels){
            visit(channel);
        }
    }

    private void visitSlotOut(VirtualDeviceFX virtualDeviceFX,Slot slot) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String[]split = read.split(";");
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        List<Andiamo3OutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
        for(Andiamo3OutputChannelFX channel : channels){
            visit(channel);
        }
    }

    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) throws Exception {
        // The summing-bus header line is required but not compared with SUMMING_BUSSES.
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        Andiamo3Facade theFacade = Andiamo3Facade.getInstance(virtualDeviceFX);
        List<Andiamo3SumBusChannelFX> summingBusses = theFacade.getSummingBusses();
        for (ChannelFX channelFX : summingBusses) {
            visit(channelFX);
        }
    }

    /**
     * Expects "number;label", the number one above the zero-based channel number. For channel 0,
     * "1;Kick" sets Kick, while "1;" splits to just ["1"] because String.split drops trailing
     * empty strings, so the system label is used.
     */
    @Override
    public void visit(ChannelFX channelFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String[] split = read.split(";");
        int number = channelFX.getNumber();
        String asString = Integer.toString(number + 1);
        String splitZero = split[0];
        if(!asString.equals(splitZero)){
            throw new Exception("channelFX has been modified");
        }
        if (split.length == 1) {
            // The system label is read on the calling thread; only the setter is deferred.
            String systemLabel = channelFX.getSystemLabel();
            Platform.runLater(() -> channelFX.setLabel(systemLabel));
        } else {
            Platform.runLater(() -> channelFX.setLabel(split[1]));
        }

    }
}
