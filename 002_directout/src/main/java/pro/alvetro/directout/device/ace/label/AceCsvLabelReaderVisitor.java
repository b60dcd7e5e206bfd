/*
 * Reads a labels CSV back into an Ace virtual device, taking lines one at a time from a DataSource
 * in the order AceCsvLabelWriterVisitor writes them. That order is: device type, device name, an
 * input header, per-slot input channels, an output header, per-slot output channels, then flex
 * channels, matrix masters and sources, summing busses, input manager outputs, inserts and groups.
 * Section header lines are read but their content is not checked. Slot and item lines are checked
 * against the live model, and a mismatch or an early end of data throws. Name and label changes
 * are queued with Platform.runLater, so they are applied later on the JavaFX thread while reading
 * continues.
 */
package pro.alvetro.directout.device.ace.label;

import java.util.List;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class AceCsvLabelReaderVisitor implements DomainFXVisitor {

    /**
     * Shared line cursor that every visit method consumes from. The call order in
     * visit(VirtualDeviceFX) must match the file layout line for line.
     */
    private final DataSource source;

    public AceCsvLabelReaderVisitor(DataSource source) {
        this.source = source;
    }

    @Override
    public void visit(VirtualDeviceFX virtualDevice) throws Exception {
        LogManager.getLogger().info("Read Label: " + virtualDevice.getDeviceType());

        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String deviceType = virtualDevice.getDeviceType();
        // Only a substring check, so extra text around the device type on this line is accepted.
        if (!read.contains(deviceType)) {
            throw new Exception("device type has been modified");
        }
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        // Only the text before the first semicolon becomes the name. An empty line splits to one
        // empty field and is rejected here too.
        String[] split = read.split(";");
        if (split[0].isEmpty()) {
            throw new Exception("device name is empty");
        }
        // The name is set later on the JavaFX thread, so it may not be visible yet when this
        // method returns.
        Platform.runLater(() -> virtualDevice.setName(split[0]));

        // Reads and discards the input section header.
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        // Slots are walked in enum order, the same order the writer uses.
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            visitSlotIn(virtualDevice, slot);
        }
        // Reads and discards the output section header.
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            visitSlotOut(virtualDevice, slot);
        }
        visitFlexChannels(virtualDevice);
        visitMatMix(virtualDevice);
        visitSummingBusses(virtualDevice);
        visitInputManagers(virtualDevice);
        visitInserts(virtualDevice);
        visitGroups(virtualDevice);
    }

    /**
     * Checks that the slot line's first field equals the slot description, then reads one line per
     * input channel of that slot. The module field after the semicolon is not read.
     */
    private void visitSlotIn(VirtualDeviceFX virtualDeviceFX, AceFacade.Slot slot) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String[] split = read.split(";");
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        List<AceInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
        for (AceInputChannelFX channel : channels) {
            visit(channel);
        }
    }

    /**
     * Same slot-line check as visitSlotIn, followed by one line per output channel of that slot.
     */
    private void visitSlotOut(VirtualDeviceFX virtualDeviceFX, AceFacade.Slot slot) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String[] split = read.split(";");
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        List<AceOutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
        for (AceOutputChannelFX channel : channels) {
            visit(channel);
        }
    }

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
        if (!asString.equals(splitZero)) {
            throw new Exception("channelFX has been modified");
        }
        if (split.length == 1) {
            String systemLabel = channelFX.getSystemLabel();
            Platform.runLater(() -> channelFX.setLabel(systemLabel));
        } else {
            Platform.runLater(() -> channelFX.setLabel(split[1]));
        }
    }

    /**
     * Skips the flex header, then reads one line per flex channel.
     */
    private void visitFlexChannels(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = aceFacade.getDspFacade();
        for (ChannelFX channelFX : dspFacade.getFlexChannels()) {
            visit(channelFX);
        }
    }

    /**
     * Consumes two header lines, one before the masters and one before the sources, matching the
     * writer's two header lines.
     */
    private void visitMatMix(VirtualDeviceFX virtualDeviceFX) throws Exception {

        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();

        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }

        for (AceMatrixMasterChannelFX master : dspFacade.getMatrixMasters()) {
            visit(master);
        }

        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }

        // Sources come only from the first matrix bus, cast to AceMatrix64x64BusFacade, just as
        // the writer collects them.
        List<AceMatrixSourceChannelFX> sources = ((AceMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade()
                .getMatrixBusses().get(0)).getSources();
        // This loop variable shadows the source field only inside this loop; visit(ChannelFX)
        // still reads from the field.
        for (AceMatrixSourceChannelFX source : sources) {
            visit(source);
        }

    }

    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        for (ChannelFX sumBus : dspFacade.getSummingBusses()) {
            visit(sumBus);
        }
    }

    /**
     * Each input manager is matched by the label line of its output channel.
     */
    private void visitInputManagers(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        for (AceInputManagerFacade inputManagerFacade : dspFacade.getInputManagers()) {
            visit(inputManagerFacade.getOutputChannelFX());
        }
    }

    /**
     * Inserts use the same "number;name" line, but a line without a name field leaves the current
     * name unchanged instead of restoring a default.
     */
    private void visitInserts(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        for (AceInsertFacade insertFacade : dspFacade.getInserts()) {
            read = source.read();
            if (read == null) {
                throw new Exception("missing lines in csv file");
            }

            String[] split = read.split(";");
            int number = insertFacade.getNumber();
            String asString = Integer.toString(number + 1);
            String splitZero = split[0];
            if (!asString.equals(splitZero)) {
                throw new Exception("channelFX has been modified");
            }

            if (split.length == 1) {
                continue;
            }
            Platform.runLater(() -> insertFacade.setName(split[1]));
        }
    }

    /**
     * Groups are the last section, and no check is made for extra lines after them.
     */
    private void visitGroups(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        for (ChannelFX channelFX : dspFacade.getGroupChannels()) {
            visit(channelFX);
        }
    }
}
