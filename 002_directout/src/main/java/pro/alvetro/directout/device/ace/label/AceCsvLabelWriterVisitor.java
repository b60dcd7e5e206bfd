/*
 * Writes an Ace virtual device's labels to a DataSink as semicolon-separated, newline-ended lines.
 * It writes the device type, the device name and an INPUT header. For each slot in enum order it
 * then writes a "slot;module" line followed by "number;label" lines for that slot's input
 * channels, and repeats this under an OUTPUT header for output channels. Headed sections follow
 * for flex channels, matrix masters and sources, summing busses, input manager outputs, inserts
 * and groups. AceCsvLabelReaderVisitor reads this layout back line by line, so a change to the
 * order or to the number of lines here must be matched in the reader.
 */
package pro.alvetro.directout.device.ace.label;

import java.util.List;

import pro.alvetro.components.util.label.CsvLabelsConstants;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class AceCsvLabelWriterVisitor implements DomainFXVisitor {

    private final DataSink dataSink;

    public AceCsvLabelWriterVisitor(DataSink dataSink) {
        this.dataSink = dataSink;
    }

    @Override
    public void visit(VirtualDeviceFX virtualDevice) {
        // The reader only checks that this line contains the device type, and it takes the name
        // from the next line up to its first semicolon.
        dataSink.write(virtualDevice.getDeviceType());
        dataSink.write("\n");
        dataSink.write(virtualDevice.getName());
        dataSink.write("\n");
        dataSink.write(CsvLabelsConstants.INPUT + "\n");
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            writeSlotIn(virtualDevice, slot);
        }
        dataSink.write(CsvLabelsConstants.OUTPUT + "\n");
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            writeSlotOut(virtualDevice, slot);
        }
        visitFlexChannels(virtualDevice);
        visitMatMix(virtualDevice);
        visitSummingBusses(virtualDevice);
        visitInputManagers(virtualDevice);
        visitInserts(virtualDevice);
        visitGroups(virtualDevice);
    }


    /**
     * The slot line's second field is the module description, or empty when getModule returns
     * null. The reader checks only the first field.
     */
    private void writeSlotIn(VirtualDeviceFX virtualDeviceFX, AceFacade.Slot slot) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = facade.getSlotFacade(slot);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        dataSink.write(slotFacade.getModule() == null ? "" : slotFacade.getModule().getDescription());
        dataSink.write("\n");
        List<AceInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
        for (AceInputChannelFX channel : channels) {
            visit(channel);
        }
    }

    /**
     * Mirrors writeSlotIn for the slot's output channels.
     */
    private void writeSlotOut(VirtualDeviceFX virtualDeviceFX, AceFacade.Slot slot) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = facade.getSlotFacade(slot);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        dataSink.write(slotFacade.getModule() == null ? "" : slotFacade.getModule().getDescription());
        dataSink.write("\n");
        List<AceOutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
        for (AceOutputChannelFX channel : channels) {
            visit(channel);
        }
    }

    @Override
    public void visit(ChannelFX channelFX) {
        dataSink.write(String.valueOf((channelFX.getNumber() + 1)));
        dataSink.write(";");
        dataSink.write(channelFX.getLabel());
        dataSink.write("\n");
    }

    private void visitFlexChannels(VirtualDeviceFX virtualDeviceFX) {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = aceFacade.getDspFacade();
        dataSink.write(AceCsvLabelConstants.FLEX_CHANNELS + "\n");
        for (AceFlexChannelFX flexChannel : dspFacade.getFlexChannels()) {
            visit(flexChannel);
        }
    }

    private void visitMatMix(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();

        // Masters and sources each get their own header line, and the reader skips both.
        dataSink.write(AceCsvLabelConstants.MATMIX_64x64 + " " + AceCsvLabelConstants.MASTERS + "\n");
        for (AceMatrixMasterChannelFX master : dspFacade.getMatrixMasters()) {
            visit(master);
        }
        dataSink.write(AceCsvLabelConstants.MATMIX_64x64 + " " + AceCsvLabelConstants.SOURCES + "\n");
        // Only the first matrix bus's sources are written.
        List<AceMatrixSourceChannelFX> sources = ((AceMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade()
                .getMatrixBusses().get(0)).getSources();
        for (AceMatrixSourceChannelFX source : sources) {
            visit(source);
        }

    }

    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        dataSink.write(AceCsvLabelConstants.SUMMING_BUSSES + "\n");
        for (AceSummingBusChannelFX sumBus : dspFacade.getSummingBusses()) {
            visit(sumBus);
        }
    }

    private void visitInputManagers(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        dataSink.write(AceCsvLabelConstants.INPUT_MANAGERS + "\n");
        for (AceInputManagerFacade inputManager : dspFacade.getInputManagers()) {
            visit(inputManager.getOutputChannelFX());
        }
    }

    /**
     * Inserts write their name rather than a channel label, in the same 1-based "number;name"
     * form.
     */
    private void visitInserts(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        dataSink.write(AceCsvLabelConstants.INSERTS + "\n");
        for (AceInsertFacade insert : dspFacade.getInserts()) {
            dataSink.write(String.valueOf((insert.getNumber() + 1)));
            dataSink.write(";");
            dataSink.write(insert.getName());
            dataSink.write("\n");
        }
    }

    /**
     * Groups are written last, and the reader expects them as its final section.
     */
    private void visitGroups(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        dataSink.write(AceCsvLabelConstants.GROUPS + "\n");
        for (AceGroupChannelFX groupChannel : dspFacade.getGroupChannels()) {
            visit(groupChannel);
        }
    }
}
