/*
 * Writes a virtual device's name and channel labels as semicolon-separated lines to a DataSink, in
 * the layout that CsvLabelsReaderVisitor reads back. The device visit writes the type line and the
 * name line. It then writes an INPUT header with each input channel type and its channels, and an
 * OUTPUT header with the output side. Each channel type visit and each channel visit adds one
 * line.
 */
package pro.alvetro.components.util.label;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class CsvLabelsWriterVisitor implements DomainFXVisitor {
    protected DataSink dataSink;

    public CsvLabelsWriterVisitor(DataSink dataSink) {
        this.dataSink = dataSink;
    }

    /**
     * The line order here must match the reads in CsvLabelsReaderVisitor, which checks types and
     * numbers position by position.
     */
    public void visit(VirtualDeviceFX virtualDevice) {
        dataSink.write(virtualDevice.getDeviceType());
        dataSink.write("\n");
        dataSink.write(virtualDevice.getName());
        dataSink.write("\n");
        dataSink.write(CsvLabelsConstants.INPUT + "\n");
        for (ChannelTypeInFX channelTypeInFX : virtualDevice.getChannelTypeInList()) {
            visit(channelTypeInFX);
        }

        dataSink.write(CsvLabelsConstants.OUTPUT + "\n");
        for (ChannelTypeOutFX channelTypeOutFX : virtualDevice.getChannelTypeOutList()) {
            visit(channelTypeOutFX);
        }
    }

    public void visit(ChannelTypeInFX channelTypeInFX) {
        writeChannelTypeFX(channelTypeInFX);

        for (ChannelInFX channelInFX : channelTypeInFX.getCompleteChannelInList()) {
            visit(channelInFX);
        }
    }

    /**
     * Writes number;label, so channel 3 labelled Kick becomes the line "3;Kick".
     */
    public void visit(ChannelFX channelFX) {
        dataSink.write(channelFX.getNumber() + "");
        dataSink.write(";");
        dataSink.write(channelFX.getLabel());
        dataSink.write("\n");
    }

    public void visit(ChannelInFX channelInFX) {
        visit((ChannelFX) channelInFX);
    }

    public void visit(ChannelTypeOutFX channelTypeOutFX) {
        writeChannelTypeFX(channelTypeOutFX);

        for (ChannelOutFX channelOutFX : channelTypeOutFX.getCompleteChannelOutList()) {
            visit(channelOutFX);
        }
    }

    public void visit(ChannelOutFX channelOutFX) {
        visit((ChannelFX) channelOutFX);
    }

    /**
     * Shared by the input and output visits: writes one typeName;name line, and the reader matches
     * its first field exactly.
     */
    private void writeChannelTypeFX(ChannelTypeFX<?> channelTypeFX) {
        dataSink.write(channelTypeFX.getTypeName());
        dataSink.write(";");
        dataSink.write(channelTypeFX.getName());
        dataSink.write("\n");
    }
}
