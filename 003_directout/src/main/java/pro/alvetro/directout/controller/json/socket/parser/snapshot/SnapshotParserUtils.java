/*
 * Converts snapshot datasets and scope sets between domain objects and the Base64 text exchanged
 * over the socket. Decoding runs Base64 decoding, then GZIP decompression, then splits the text
 * into key/value lines that the controller's snapshot Builder reads into a copy of a template.
 * Encoding runs the other way: the Builder writes into a StringDataSink, and the text is
 * GZIP-compressed, then Base64-encoded. Because the two directions mirror each other, text from an
 * encode method can be fed back to the matching decode method. Decode failures are logged rather
 * than thrown, while encode failures surface as IOException.
 */
package pro.alvetro.directout.controller.json.socket.parser.snapshot;

import java.io.IOException;
import java.util.Base64;
import java.util.Scanner;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.StringDataSink;
import pro.alvetro.domain.data.visitor.snapshot.GZIPCompression;
import pro.alvetro.domain.utils.ClonerManager;

public class SnapshotParserUtils {

    // Each line has the form "<object> <data>"; lines without a leading key are skipped
    private static DataSetSource buildDataSetSource(String input) {
        DataSetSource dataSetSource = new DataSetSource();
        Scanner scanner = new Scanner(input);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            int firstBlank = line.indexOf(' ');
            // firstBlank > 0 drops lines with no space (-1) and lines that start with a space (0),
            // while a line like "gain1 " still passes and stores an empty data string.
            if (firstBlank > 0 && firstBlank < line.length()) {
                String obj = line.substring(0, firstBlank);
                String data = line.substring(firstBlank + 1);
                dataSetSource.put(obj, data);
            }
        }
        scanner.close();
        return dataSetSource;
    }

    // Each line has the form "<object> <true|false>"; lines without a leading key are skipped
    private static ScopeSetSource buildScopeSetSource(String input) {
        ScopeSetSource scopeSetSource = new ScopeSetSource();
        Scanner scanner = new Scanner(input);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            int firstBlank = line.indexOf(' ');
            if (firstBlank > 0 && firstBlank < line.length()) {
                String obj = line.substring(0, firstBlank);
                // Boolean.valueOf yields true only for "true" in any letter case, so "mute3 TRUE"
                // gives true while "mute3 yes" or "mute3 1" gives false.
                Boolean inScopeSet = Boolean.valueOf(line.substring(firstBlank + 1));
                scopeSetSource.put(obj, inScopeSet);
            }
        }
        scanner.close();
        return scopeSetSource;
    }

    public static SnapshotData fromBase64ToSnapshotData(ASMController<?> controller, String base64Input, SnapshotData template) {
        // The result starts as ClonerManager.clone(template) and is returned even if a later step
        // throws, so a bad payload yields the template contents or whatever readDataSet had filled
        // before failing.
        SnapshotData result = ClonerManager.clone(template);
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            // Invalid Base64 throws IllegalArgumentException here, which the catch below logs
            // along with any decompression or parsing failure.
            byte[] decodedBytes = decoder.decode(base64Input);
            String decodedString = GZIPCompression.decompress(decodedBytes);
            DataSetSource dataSetSource = buildDataSetSource(decodedString);
            Builder snapshotBuilder = controller.getSnapshotBuilder();
            snapshotBuilder.readDataSet(result, dataSetSource);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    public static SnapshotScopeSet fromBase64ToSnapshotScopeSet(ASMController<?> controller, String base64Input, SnapshotScopeSet template) {
        // Same flow as the dataset case, but it uses the "<object> <true|false>" line format and
        // readScopeSet.
        SnapshotScopeSet result = ClonerManager.clone(template);
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] decodedBytes = decoder.decode(base64Input);
            String decodedString = GZIPCompression.decompress(decodedBytes);
            ScopeSetSource scopeSetSource = buildScopeSetSource(decodedString);
            Builder snapshotBuilder = controller.getSnapshotBuilder();
            snapshotBuilder.readScopeSet(result, scopeSetSource);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Compresses first and Base64-encodes second, the reverse of the decode order (Base64 decode,
     * then decompress), which lets the output round-trip through the fromBase64 methods.
     */
    private static String encode(StringDataSink input) throws IOException {
        String inputString = input.getString();
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] compressed = GZIPCompression.compress(inputString);
        byte[] encodedBytes = encoder.encode(compressed);
        return new String(encodedBytes);
    }

    public static String fromSnapshotDataToBase64(ASMController<?> controller, SnapshotData snapshotData) throws IOException {
        StringDataSink dataSetDataSink = new StringDataSink();
        Builder snapshotBuilder = controller.getSnapshotBuilder();
        // The Builder writes the whole dataset into the sink, and encode then reads the
        // accumulated string once.
        snapshotBuilder.buildDataSet(snapshotData, dataSetDataSink);
        return encode(dataSetDataSink);
    }

    public static String fromSnapshotScopeSetToBase64(ASMController<?> controller, SnapshotScopeSet snapshotScopeSet) throws IOException {
        StringDataSink scopeSetDataSink = new StringDataSink();
        Builder snapshotBuilder = controller.getSnapshotBuilder();
        snapshotBuilder.buildScopeSet(snapshotScopeSet, scopeSetDataSink);
        return encode(scopeSetDataSink);
    }
}
