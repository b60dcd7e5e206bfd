/*
 * Restores channel and insert names from a label CSV by reading it in the same section order the
 * writer produces it. After the base visit, each section method consumes one header line, whose
 * text is never compared, and then lets the inherited visit(channel) take each channel's row.
 * Matrix sections consume two headers per matrix, one before its sources and one before its
 * masters. Insert rows are parsed here directly. Any missing line throws, so a file with fewer
 * rows than the device currently has channels is rejected.
 */
package pro.alvetro.directout.device.prodigyMP.label;

import javafx.application.Platform;

import pro.alvetro.components.util.label.CsvLabelsReaderVisitor;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class ProdigyMPCsvLabelReaderVisitor extends CsvLabelsReaderVisitor {

    public ProdigyMPCsvLabelReaderVisitor(DataSource source)
    {
        super(source);
    }

    /**
     * The section calls must stay in this order, matching the writer. Swapping two of them would
     * feed one section's rows to another section's channels.
     */
    @Override
    public void visit(VirtualDeviceFX virtualDeviceFX) throws Exception
    {
        super.visit(virtualDeviceFX);

        visitFlexChannels(virtualDeviceFX);
        visitMatMix16x4(virtualDeviceFX);
        visitMatMix8x8(virtualDeviceFX);
        visitSummingBusses(virtualDeviceFX);
        visitInputManagers(virtualDeviceFX);
        visitInserts(virtualDeviceFX);
        visitGroups(virtualDeviceFX);
    }

    private void visitFlexChannels(VirtualDeviceFX device) throws Exception
    {
        // This is the section header line. Only its presence is checked; its content is discarded.
        String line = source.read();

        if(line == null)
        {
            throw new Exception("missing lines in csv file");
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ChannelFX channel : prodigyMPDspFacade.getFlexChannels())
        {
            visit(channel);
        }
    }

    /**
     * Each matrix gets its own pair of headers, which the writer numbers "#1", "#2" and so on.
     * None of these headers is checked beyond being present.
     */
    private void visitMatMix16x4(VirtualDeviceFX device) throws Exception
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ProdigyMPMatrix16x4Facade matrix : prodigyMPDspFacade.getMatrices16x4())
        {
            String line = source.read();
            if (line == null)
            {
                throw new Exception("missing lines in csv file");
            }
            // Sources are taken only from the first bus, mirroring the writer, which lists them
            // once per matrix. This requires every matrix to have at least one bus.
            for(ProdigyMPMatrixSourceChannelFX sourceChannel : matrix.getMatrixBusses().get(0).getSources())
            {
                visit(sourceChannel);
            }
            // This is the MASTERS header for the same matrix. It must be consumed before the
            // master rows.
            line = source.read();
            if (line == null)
            {
                throw new Exception("missing lines in csv file");
            }
            // One master row is expected per bus, in bus order.
            for (ProdigyMPMatrix16x4BusFacade bus : matrix.getMatrixBusses())
            {
                ProdigyMPMatrixMasterChannelFX master = bus.getMaster();
                visit(master);
            }
        }
    }

    private void visitMatMix8x8(VirtualDeviceFX device) throws Exception
    {
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ProdigyMPMatrix8x8Facade matrix : prodigyMPDspFacade.getMatrices8x8())
        {
            String line = source.read();
            if (line == null)
            {
                throw new Exception("missing lines in csv file");
            }
            for(ProdigyMPMatrixSourceChannelFX sourceChannel : matrix.getMatrixBusses().get(0).getSources())
            {
                visit(sourceChannel);
            }
            line = source.read();
            if (line == null)
            {
                throw new Exception("missing lines in csv file");
            }
            for (ProdigyMPMatrix8x8BusFacade bus : matrix.getMatrixBusses())
            {
                ProdigyMPMatrixMasterChannelFX master = bus.getMaster();
                visit(master);
            }
        }
    }

    private void visitSummingBusses(VirtualDeviceFX device) throws Exception
    {
        String line = source.read();

        if(line == null)
        {
            throw new Exception("missing lines in csv file");
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ChannelFX channel: prodigyMPDspFacade.getSummingBusses())
        {
            visit(channel);
        }
    }

    private void visitInputManagers(VirtualDeviceFX device) throws Exception
    {
        String line = source.read();

        if(line == null)
        {
            throw new Exception("missing lines in csv file");
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ProdigyMPInputManagerFacade inputManager: prodigyMPDspFacade.getInputManagers())
        {
            visit(inputManager.getOutputChannelFX());
        }
    }

    /**
     * Unlike the other sections, insert rows are parsed here as "number;name", one line per
     * insert, in the facade's insert order.
     */
    private void visitInserts(VirtualDeviceFX device) throws Exception
    {
        String line = source.read();

        if(line == null)
        {
            throw new Exception("missing lines in csv file");
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ProdigyMPInsertFacade insertFacade: prodigyMPDspFacade.getInserts())
        {
            line = source.read();

            if(line == null)
            {
                throw new Exception("missing lines in csv file");
            }

            // String.split drops trailing empty fields, so "3;" yields one token, exactly like
            // "3".
            String tokens[] = line.split(";");

            int channelNumber = insertFacade.getNumber();

            String channelNumberStr = tokens[0];

            // The first field must equal the insert's current number. For insert 3, "3;Kick"
            // matches, while "4;Kick" aborts the whole read.
            if(!Integer.toString(channelNumber).equals(channelNumberStr))
            {
                // todo how to change number

                throw new Exception("channelFX has been modified");
            }
            else if(tokens.length == 1)
            {
                // If the row has no name field, the insert keeps its existing name.
                continue;
            }
            else
            {
                // The name is applied later on the JavaFX application thread, so it may not be set
                // yet when visit returns. Fields after the second are ignored.
                Platform.runLater(() -> insertFacade.setName(tokens[1]));
            }
        }
    }

    private void visitGroups(VirtualDeviceFX device) throws Exception
    {
        String line = source.read();

        if(line == null)
        {
            throw new Exception("missing lines in csv file");
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(device);

        for(ChannelFX channel: prodigyMPDspFacade.getGroupChannels())
        {
            visit(channel);
        }
    }
}
