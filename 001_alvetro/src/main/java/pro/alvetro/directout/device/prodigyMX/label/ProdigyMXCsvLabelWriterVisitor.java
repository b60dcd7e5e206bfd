/*
 * Writes the Prodigy MX channel and insert names through a DataSink as a line-based,
 * semicolon-separated CSV, in the exact order the reader visitor later consumes them. The device
 * visit writes the device type, the device name and an input header. It then writes each slot's
 * 'description;module' line followed by one line per channel, and repeats this for outputs. It
 * ends with the flex channel, matrix master and source, summing bus, input manager, insert and
 * group sections, each opened by a header line. Every channel line is written by visit(ChannelFX),
 * so all those sections share one row format.
 */
package pro.alvetro.directout.device.prodigyMX.label;

import java.util.List;

import pro.alvetro.components.util.label.CsvLabelsConstants;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class ProdigyMXCsvLabelWriterVisitor implements DomainFXVisitor {
    /**
     * Receives every fragment in call order; line breaks come only from the explicit "\n" writes
     * in this class.
     */
    private final DataSink dataSink;
    public ProdigyMXCsvLabelWriterVisitor(DataSink dataSink) {
        this.dataSink = dataSink;
    }
    @Override
    public void visit(VirtualDeviceFX virtualDevice) {
            // The reader only checks that this line contains the device type.
            dataSink.write(virtualDevice.getDeviceType());
            dataSink.write("\n");
            // The name is written without a check, but the reader rejects an empty one.
            dataSink.write(virtualDevice.getName());
            dataSink.write("\n");
            dataSink.write(CsvLabelsConstants.INPUT+"\n");
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
        writeSlotIn(virtualDevice,slot);
        }
            dataSink.write(CsvLabelsConstants.OUTPUT+"\n");
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
            writeSlotOut(virtualDevice,slot);
        }
            // The section order here must stay in step with the reader, which expects the same
            // headers and row counts in this order.
            visitFlexChannels(virtualDevice);
            visitMatMix(virtualDevice);
            visitSummingBusses(virtualDevice);
            visitInputManagers(virtualDevice);
            visitInserts(virtualDevice);
            visitGroups(virtualDevice);
    }
    private void writeSlotIn(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        SlotFacade slotFacade = theFacade.getSlotFacade(slot);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        // The module description is for information only: the reader compares just the text before
        // the semicolon.
        dataSink.write(slotFacade.getModule().getDescription());
        dataSink.write("\n");
        List<ProdigyMXInputChannelFX> channels = theFacade.getInputChannelsFromSlot(slot);
        for (ProdigyMXInputChannelFX channel:
                channels) {
            visit(channel);
        }
    }

    private void writeSlotOut(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        SlotFacade slotFacade = theFacade.getSlotFacade(slot);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        dataSink.write(slotFacade.getModule().getDescription());
        dataSink.write("\n");
        List<ProdigyMXOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(slot);
        for (ProdigyMXOutputChannelFX channel:
                channels) {
            visit(channel);
        }
    }
    @Override
    public void visit(ChannelFX channelFX) {
        // Rows have the form 'number+1;label', e.g. channel number 0 labelled A writes "1;A". A
        // label that contains a semicolon is read back only up to that semicolon.
        dataSink.write(String.valueOf(channelFX.getNumber()+1));
        dataSink.write(";");
        dataSink.write(channelFX.getLabel());
        dataSink.write("\n");
    }
    private void visitFlexChannels(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        dataSink.write(ProdigyMXCsvLabelConstants.FLEX_CHANNELS+"\n");
        // Rows follow the order of the flex channel list, which the reader walks in the same way.
        for (ProdigyMXFlexChannelFX flexChannel: dspFacade.getFlexChannels()) {
            visit(flexChannel);
        }
    }
    private void visitMatMix(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        // Header texts are built from constants, e.g. "MATMIX 64x64 MASTERS"; the reader consumes
        // them without comparing.
        dataSink.write(ProdigyMXCsvLabelConstants.MATMIX_64x64+" "+ProdigyMXCsvLabelConstants.MASTERS+"\n");
        for (ProdigyMXMatrixMasterChannelFX master: dspFacade.getMatrixMasters()) {
            visit(master);
        }
        dataSink.write(ProdigyMXCsvLabelConstants.MATMIX_64x64+" "+ProdigyMXCsvLabelConstants.SOURCES+"\n");
        // Sources come only from the first matrix bus, matching the reader, so get(0) requires at
        // least one bus.
        List<ProdigyMXMatrixSourceChannelFX> sources = ((ProdigyMXMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(0)).getSources();
        for (ProdigyMXMatrixSourceChannelFX source: sources) {
            visit(source);
        }
    }
    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        dataSink.write(ProdigyMXCsvLabelConstants.SUMMING_BUSSES +"\n");
        for (ProdigyMXSummingBusChannelFX sumBus: dspFacade.getSummingBusses()) {
            visit(sumBus);
        }
    }
    private void visitInputManagers(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        dataSink.write(ProdigyMXCsvLabelConstants.INPUT_MANAGERS+"\n");
        for (ProdigyMXInputManagerFacade inputManager: dspFacade.getInputManagers()) {
            // One row per input manager, taken from its output channel.
            visit(inputManager.getOutputChannelFX());
        }
    }

    private void visitInserts(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        dataSink.write(ProdigyMXCsvLabelConstants.INSERTS+"\n");
        for(ProdigyMXInsertFacade insert: dspFacade.getInserts()) {
                // Inserts use the same 'number+1;name' row as channels but take their own number
                // and name. An empty name gives "N;", which the reader treats as no name, leaving
                // the insert unchanged.
                dataSink.write(String.valueOf(insert.getNumber()+1));
                dataSink.write(";");
                dataSink.write(insert.getName());
                dataSink.write("\n");
        }
    }
    private void visitGroups(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        dataSink.write(ProdigyMXCsvLabelConstants.GROUPS+"\n");
        // Group rows close the file; the reader stops after the last group row without looking for
        // more lines.
        for ( ProdigyMXGroupChannelFX groupChannel: dspFacade.getGroupChannels()) {
            visit(groupChannel);
        }
    }
}
