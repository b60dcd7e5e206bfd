/*
 * Reads a Prodigy MX label CSV, as produced by the writer visitor, and applies the names to the
 * device's channels and inserts. Lines are consumed from the DataSource strictly in the writer's
 * order: device type, device name, a header, each input slot with its channels, a header, each
 * output slot, then the flex channel, matrix, summing bus, input manager, insert and group
 * sections. Each structural line is checked, and any mismatch or early end throws an Exception.
 * Name changes are queued with Platform.runLater for the JavaFX thread, so updates queued before a
 * failing line still take effect.
 */
package pro.alvetro.directout.device.prodigyMX.label;

import java.util.List;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class ProdigyMXCsvLabelReaderVisitor  implements DomainFXVisitor {
    /**
     * Acts as a cursor: every read() consumes one line, so each step below depends on all earlier
     * steps having read exactly their share.
     */
    private final DataSource source;
    public ProdigyMXCsvLabelReaderVisitor(DataSource source) {
        this.source = source;
    }
    @Override
    public void visit(VirtualDeviceFX virtualDevice) throws Exception {
        LogManager.getLogger().info("Read Label: "+virtualDevice.getDeviceType());
        // Each missing-line check throws here, before split could run on null.
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        String deviceType = virtualDevice.getDeviceType();
        // Only containment is tested, so the line may hold more text than the device type.
        if (!read.contains(deviceType)) {
            throw new Exception("device type has been modified");
        }
        read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        String[] split = read.split(";");
        // An empty line gives a split[0] of "" and is rejected; the name is the text before the
        // first semicolon.
        if (split[0].isEmpty()) {
            throw new Exception("device name is empty");
        }
        Platform.runLater(() -> {
            // The name is applied later on the JavaFX thread, possibly after the remaining lines
            // have already been checked.
            virtualDevice.setName(split[0]);
        });
        // The header line after the name is only consumed; its text is never compared.
        read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
            visitSlotIn(virtualDevice,slot);
        }
        read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
            visitSlotOut(virtualDevice,slot);
        }
        // These sections must be read in the same order the writer emits them; swapping any two
        // throws the header and row-count checks out of step.
        visitFlexChannels(virtualDevice);
        visitMatMix(virtualDevice);
        visitSummingBusses(virtualDevice);
        visitInputManagers(virtualDevice);
        visitInserts(virtualDevice);
        visitGroups(virtualDevice);
    }
    private void visitSlotIn(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        String[] split = read.split(";");
        // Only the first field is compared with the slot description; the module text the writer
        // puts after the semicolon is ignored.
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // One line per channel follows the slot line, in the order the facade lists the channels.
        List<ProdigyMXInputChannelFX> channels = theFacade.getInputChannelsFromSlot(slot);
        for (ProdigyMXInputChannelFX channel:
             channels) {
            visit(channel);
        }
    }

    private void visitSlotOut(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        String[] split = read.split(";");
        if (!split[0].equals(slot.getDescription())) {
            throw new Exception("Slot has been modified");
        }
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(slot);
        for (ProdigyMXOutputChannelFX channel:
                channels) {
            visit(channel);
        }
    }
    @Override
    public void visit(ChannelFX channelFX) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        String[] split = read.split(";");
        // The first field must equal the zero-based channel number plus one, e.g. number 0 must
        // read "1".
        int number = channelFX.getNumber();
        String asString = Integer.toString(number + 1);
        String splitZero = split[0];
        if (!asString.equals(splitZero)) {
            throw new Exception("channelFX has been modified");
        }
        // split drops trailing empty fields, so both "3" and "3;" land here, and the label goes
        // back to the system label.
        if (split.length == 1) {
            final String systemLabel = channelFX.getSystemLabel();
            Platform.runLater(() -> {
                channelFX.setLabel(systemLabel);
            });
            return;
        }
        Platform.runLater(() -> {
            // Fields after the second are ignored, so the line "3;A;x" sets the label to A.
            channelFX.setLabel(split[1]);
        });
    }



    private void visitFlexChannels(VirtualDeviceFX virtualDeviceFX) throws Exception {
        // Section header; it is consumed without checking, like the other headers in the methods
        // below.
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (ChannelFX channelFX: dspFacade.getFlexChannels()) {
            visit(channelFX);
        }
    }

    private void visitMatMix(VirtualDeviceFX virtualDeviceFX) throws Exception {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        // Two headers bracket this section: one before the masters and one before the sources.
        for (ProdigyMXMatrixMasterChannelFX master: dspFacade.getMatrixMasters()) {
            visit(master);
        }
        read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        // Matrix sources come only from the first 64x64 bus, cast to its concrete type, so get(0)
        // requires at least one bus to be listed. The loop variable shadows the source field, but
        // visit still reads from the field.
        List<ProdigyMXMatrixSourceChannelFX> sources = ((ProdigyMXMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(0)).getSources();
        for (ProdigyMXMatrixSourceChannelFX source: sources) {
            visit(source);
        }
    }

    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (ChannelFX channelFX: dspFacade.getSummingBusses()) {
            visit(channelFX);
        }
    }

    private void visitInputManagers(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (ProdigyMXInputManagerFacade inputManagerFacade: dspFacade.getInputManagers()) {
            // Each input manager contributes one line, for its output channel.
            visit(inputManagerFacade.getOutputChannelFX());
        }
    }

    private void visitInserts(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (ProdigyMXInsertFacade insertFacade: dspFacade.getInserts()) {
            read = source.read();
            if (read == null)
                throw new Exception("missing lines in csv file");
            final String[] split = read.split(";");
            int number = insertFacade.getNumber();
            String asString = Integer.toString(number + 1);
            String splitZero = split[0];
            if (!asString.equals(splitZero)) {
                throw new Exception("channelFX has been modified");
            }
            // Unlike channels, an insert line without a name leaves the current name unchanged.
            if (split.length == 1) {
                continue;
            }
            Platform.runLater(() -> {
                insertFacade.setName(split[1]);
            });
        }
    }

    private void visitGroups(VirtualDeviceFX virtualDeviceFX) throws Exception {
        String read = source.read();
        if (read == null)
            throw new Exception("missing lines in csv file");
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (ChannelFX channelFX: dspFacade.getGroupChannels()) {
            visit(channelFX);
        }
    }
}
