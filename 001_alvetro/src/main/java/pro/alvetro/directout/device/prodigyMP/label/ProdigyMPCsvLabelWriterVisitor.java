/*
 * Writes the device's channel and insert labels as CSV text, one section per channel kind, after
 * the base visit. Each section opens with a header line built from the label constants. The
 * inherited visit(channel) then writes a row for each channel, except for inserts, whose
 * "number;name" rows are written here. The reader relies on this section order and on the number
 * of header lines per section, so changing either here needs the same change there.
 */
package pro.alvetro.directout.device.prodigyMP.label;

import pro.alvetro.components.util.label.CsvLabelsWriterVisitor;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class ProdigyMPCsvLabelWriterVisitor extends CsvLabelsWriterVisitor {

    public ProdigyMPCsvLabelWriterVisitor(DataSink dataSink)
    {
        super(dataSink);
    }

    /**
     * The order of these calls defines the file layout that the reader consumes section by
     * section.
     */
    @Override
    public void visit(VirtualDeviceFX device)
    {
        super.visit(device);

        visitFlexChannels(device);
        visitMatMix16x4(device);
        visitMatMix8x8(device);
        visitSummingBusses(device);
        visitInputManagers(device);
        visitInserts(device);
        visitGroups(device);
    }
    private void visitFlexChannels(VirtualDeviceFX device)
    {
        dataSink.write(ProdigyMPCsvLabelConstants.FLEX_CHANNELS + "\n");

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ProdigyMPFlexChannelFX channel : prodigyMPDspFacade.getFlexChannels())
        {
            visit(channel);
        }
    }
    private void visitMatMix16x4(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        // cnt numbers the matrices from 1 in their headers. For example, the second 16x4 matrix
        // produces "MATMIX 16x4 #2 SOURCES" and then "MATMIX 16x4 #2 MASTERS".
        int cnt = 1;

        for(ProdigyMPMatrix16x4Facade matrix : prodigyMPDspFacade.getMatrices16x4())
        {
            dataSink.write(ProdigyMPCsvLabelConstants.MATMIX_16x4 + " #" + cnt + " "+ ProdigyMPCsvLabelConstants.SOURCES + "\n");

            // Sources are written once per matrix, from the first bus only. This requires every
            // matrix to have at least one bus.
            for(ProdigyMPMatrixSourceChannelFX sourceChannel : matrix.getMatrixBusses().get(0).getSources())
            {
                visit(sourceChannel);
            }
            dataSink.write(ProdigyMPCsvLabelConstants.MATMIX_16x4 + " #" + cnt + " "+ ProdigyMPCsvLabelConstants.MASTERS +"\n");
            // One master row is written per bus, after that matrix's MASTERS header.
            for (ProdigyMPMatrix16x4BusFacade bus : matrix.getMatrixBusses())
            {
                ProdigyMPMatrixMasterChannelFX master = bus.getMaster();
                visit(master);
            }
            cnt++;
        }
    }

    private void visitMatMix8x8(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        int cnt = 1;

        for(ProdigyMPMatrix8x8Facade matrix : prodigyMPDspFacade.getMatrices8x8())
        {
            // The literal " SOURCES" and " MASTERS" give the same header text as the constants
            // used in the 16x4 section.
            dataSink.write(ProdigyMPCsvLabelConstants.MATMIX_8x8 + " #" + cnt + " SOURCES\n");

            for(ProdigyMPMatrixSourceChannelFX sourceChannel : matrix.getMatrixBusses().get(0).getSources())
            {
                visit(sourceChannel);
            }
            dataSink.write(ProdigyMPCsvLabelConstants.MATMIX_8x8 + " #" + cnt + " MASTERS\n");
            for (ProdigyMPMatrix8x8BusFacade bus : matrix.getMatrixBusses())
            {
                ProdigyMPMatrixMasterChannelFX master = bus.getMaster();
                visit(master);
            }
            cnt++;
        }
    }

    private void visitSummingBusses(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        dataSink.write(ProdigyMPCsvLabelConstants.SUMMING_BUSSES + "\n");

        for(ProdigyMPSummingBusChannelFX channel:prodigyMPDspFacade.getSummingBusses())
        {
            visit(channel);
        }
    }

    private void visitInputManagers(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        dataSink.write(ProdigyMPCsvLabelConstants.INPUT_MANAGERS + "\n");

        for(ProdigyMPInputManagerFacade inputManager:prodigyMPDspFacade.getInputManagers())
        {
            visit(inputManager.getOutputChannelFX());
        }
    }

    private void visitInserts(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        dataSink.write(ProdigyMPCsvLabelConstants.INSERTS + "\n");

        // Each insert becomes one row. For example, insert 5 named "Vox" is written as "5;Vox\n",
        // and the reader compares the first field against the insert's number.
        for(ProdigyMPInsertFacade insert : prodigyMPDspFacade.getInserts())
        {
            // Concatenating with "" turns the int number into text for the sink.
            dataSink.write(insert.getNumber() + "");
            dataSink.write(";");
            dataSink.write(insert.getName());
            dataSink.write("\n");

        }
    }

    private void visitGroups(VirtualDeviceFX device)
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        dataSink.write(ProdigyMPCsvLabelConstants.GROUPS + "\n");

        for(ProdigyMPGroupChannelFX channel:prodigyMPDspFacade.getGroupChannels())
        {
            visit(channel);
        }
    }
}
