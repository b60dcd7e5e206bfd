/*
 * Reads a label CSV line by line from a DataSource and copies its names and labels onto a virtual
 * device tree, checking each line against the device's type names and channel numbers. The visit
 * overloads walk the tree in the same order that CsvLabelsWriterVisitor writes it: device type,
 * device name, input header, each input channel type followed by its channels, output header, then
 * the output types and their channels. A missing line or a mismatch throws and stops the walk.
 */
package pro.alvetro.components.util.label;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class CsvLabelsReaderVisitor implements DomainFXVisitor {
    protected DataSource source;

    public CsvLabelsReaderVisitor(DataSource source) {
        this.source = source;
    }

    public void visit(VirtualDeviceFX virtualDevice) throws Exception {
        LogManager.getLogger().info("Read Label: " + virtualDevice.getDeviceType());

        // The first line only needs to contain the device type, not equal it.
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        String deviceType = virtualDevice.getDeviceType();
        if (!read.contains(deviceType)) {
            throw new Exception("device type has been modified");
        }

        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        // The name is the text before the first semicolon; a blank line splits to one empty field
        // and is rejected.
        String splits[] = read.split(";");
        if (splits[0].isEmpty()) {
            throw new Exception("device name is empty");
        }
        // Setters are queued on the JavaFX thread rather than applied now, so updates queued
        // before a later check throws still run.
        Platform.runLater(() -> virtualDevice.setName(splits[0]));

        // This line is the input section header; its content is not checked.
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        for (ChannelTypeInFX channelTypeInFX : virtualDevice.getChannelTypeInList()) {
            visit(channelTypeInFX);
        }

        // This is the output section header, read and skipped like the input one.
        read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        for (ChannelTypeOutFX channelTypeOutFX : virtualDevice.getChannelTypeOutList()) {
            visit(channelTypeOutFX);
        }
    }

    public void visit(ChannelTypeInFX channelTypeInFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }

        // Expects typeName;name, where the first field must match the type name exactly.
        String nameSplits[] = read.split(";");
        if (!nameSplits[0].equals(channelTypeInFX.getTypeName())) {
            throw new Exception("channelTypeInFX has been modified");
        }

        Platform.runLater(() -> channelTypeInFX.setName(nameSplits[1]));

        for (ChannelInFX channelInFX : channelTypeInFX.getCompleteChannelInList()) {
            visit(channelInFX);
        }
    }

    public void visit(ChannelInFX channelInFX) throws Exception {
        visit((ChannelFX) channelInFX);
    }

    public void visit(ChannelTypeOutFX channelTypeOutFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }

        String nameSplits[] = read.split(";");
        if (!nameSplits[0].equals(channelTypeOutFX.getTypeName())) {
            throw new Exception("channelTypeOutFX has been modified");
        }
        Platform.runLater(() -> channelTypeOutFX.setName(nameSplits[1]));

        for (ChannelOutFX channelOutFX : channelTypeOutFX.getCompleteChannelOutList()) {
            visit(channelOutFX);
        }
    }

    public void visit(ChannelOutFX channelOutFX) throws Exception {
        visit((ChannelFX) channelOutFX);
    }

    public void visit(ChannelFX channelFX) throws Exception {
        String read = source.read();
        if (read == null) {
            throw new Exception("missing lines in csv file");
        }
        // split drops trailing empty fields, so both "3" and "3;" give one field and fall back to
        // the system label, while "3;Kick" sets the label to Kick.
        String splits[] = read.split(";");
        int channelFXNUmber = channelFX.getNumber();

        String splitsZero = splits[0];
        // The number is compared as text, so "03" does not match channel 3.
        if (!Integer.toString(channelFXNUmber).equals(splitsZero)) {
            throw new Exception("channelFX has been modified");
        }

        if (splits.length == 1) {
            String systemLabel = channelFX.getSystemLabel();
            Platform.runLater(() -> channelFX.setLabel(systemLabel));
        } else {
            Platform.runLater(() -> channelFX.setLabel(splits[1]));
        }
    }
}
