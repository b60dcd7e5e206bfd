/*
 * Writes a device's name and all channel labels to a DataSink as semicolon-separated lines,
 * walking the device through Andiamo3Facade: device type, name, INPUT marker, a header and one
 * line per input channel for each slot, OUTPUT marker, the same for outputs, then the summing-bus
 * header and its channels. Both slot loops iterate Slot.values(), so slots appear in enum order,
 * the same order the reader visitor expects.
 */
package pro.alvetro.directout.device.andiamo3.label;

import java.util.List;

import pro.alvetro.components.util.label.CsvLabelsConstants;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade.Slot;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class Andiamo3CsvLabelWriterVisitor implements DomainFXVisitor {
    private final DataSink dataSink;

    public Andiamo3CsvLabelWriterVisitor(DataSink dataSink) {
        this.dataSink = dataSink;
    }

    public void visit(VirtualDeviceFX virtualDevice) {
        dataSink.write(virtualDevice.getDeviceType());
        dataSink.write("\n");
        dataSink.write(virtualDevice.getName());
        dataSink.write("\n");
        dataSink.write(CsvLabelsConstants.INPUT + "\n");
        for (Slot slot : Slot.values()) {
            writeSlotIn(virtualDevice, slot);
        }
        dataSink.write(CsvLabelsConstants.OUTPUT + "\n");
        for (Slot slot : Slot.values()) {
            writeSlotOut(virtualDevice, slot);
        }
        visitSummingBusses(virtualDevice);
    }

    private void writeSlotIn(VirtualDeviceFX virtualDeviceFX, Slot slot) {
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        Andiamo3ModuleTypeFacade moduleTypeFacade = facade.getModuleTypeFacade(slot);
        String moduleDesc;
        // The SLOTS slot always gets the fixed module text, and other slots get the toString of
        // their module type status; the reader skips this field.
        if(slot == Slot.SLOTS){
            moduleDesc = "AN8.IO";
        } else {
            moduleDesc = moduleTypeFacade.getModuleTypeStatus().toString();
        }
        dataSink.write(moduleDesc);
        dataSink.write("\n");

        // One line per channel follows the header, in the facade's list order.
        List<Andiamo3InputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
        for(Andiamo3InputChannelFX channel : channels){
            visit(channel);
        }
    }

    private void writeSlotOut(VirtualDeviceFX virtualDeviceFX, Slot slot) {
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        dataSink.write(slot.getDescription());
        dataSink.write(";");
        Andiamo3ModuleTypeFacade moduleTypeFacade = facade.getModuleTypeFacade(slot);
        String moduleDesc;
        if(slot == Slot.SLOTS){
            moduleDesc = "AN8.IO";
        } else {
            moduleDesc = moduleTypeFacade.getModuleTypeStatus().toString();
        }
        dataSink.write(moduleDesc);
        dataSink.write("\n");

        List<Andiamo3OutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
        for(Andiamo3OutputChannelFX channel : channels){
            visit(channel);
        }
    }

    @Override
    public void visit(ChannelFX channelFX) {
        // Channel numbers are zero-based and written one higher, so channel 0 labelled Kick
        // becomes "1;Kick".
        dataSink.write(String.valueOf(channelFX.getNumber()+1));
        dataSink.write(";");
        dataSink.write(channelFX.getLabel());
        dataSink.write("\n");
    }

    /**
     * The header is written even when the list is empty, and bus lines use the same number;label
     * format as other channels.
     */
    private void visitSummingBusses(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade theFacade = Andiamo3Facade.getInstance(virtualDeviceFX);
        List<Andiamo3SumBusChannelFX> summingBusses = theFacade.getSummingBusses();
        dataSink.write(Andiamo3CsvLabelConstants.SUMMING_BUSSES + "\n");
        for (Andiamo3SumBusChannelFX sumBus : summingBusses) {
            this.visit(sumBus);
        }
    }


}
