package pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot;

import java.io.IOException;
import java.util.Base64;
import java.util.Scanner;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.StringDataSink;
import pro.alvetro.domain.data.visitor.snapshot.GZIPCompression;
import pro.alvetro.domain.utils.ClonerManager;

/**
 * Class for parsing data set and scope set
 */
public class SnapshotParserUtils {

    /**
     * Build snapshot dataset source from decoded text, one "object data" pair per line
     * @param input decoded and decompressed dataset text
     * @return dataset source filled with the parsed pairs
     */
    private static DataSetSource buildDataSetSource(String input) {
        DataSetSource dataSetSource = new DataSetSource();

        Scanner scanner = new Scanner(input);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // Each line is split at its first blank only, so the data part may itself contain
            // blanks: "a b c" gives key "a" and data "b c".
            int firstBlank = line.indexOf(' ');

            // A line with no blank is dropped, and so is a line starting with a blank, because an
            // empty key fails firstBlank > 0.
            if (firstBlank > 0 && firstBlank < line.length()) {
                String obj = line.substring(0, firstBlank);
                String data = line.substring(firstBlank + 1);

                dataSetSource.put(obj, data);
            }
        }
        scanner.close();

        return dataSetSource;
    }

    /**
     * Build snapshot scopeset source from decoded text, one "object flag" pair per line
     * @param input decoded and decompressed scopeset text
     * @return scopeset source filled with the parsed pairs
     */
    private static ScopeSetSource buildScopeSetSource(String input) {
        ScopeSetSource scopeSetSource = new ScopeSetSource();

        Scanner scanner = new Scanner(input);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // The same split rule as the dataset applies: the key ends at the first blank.
            int firstBlank = line.indexOf(' ');

            if (firstBlank > 0 && firstBlank < line.length()) {
                String obj = line.substring(0, firstBlank);
                // Boolean.valueOf gives true only for the text "true" in any case, so any other
                // flag text is stored as false.
                Boolean inScopeSet = Boolean.valueOf(line.substring(firstBlank +1));

                scopeSetSource.put(obj, inScopeSet);
            }
        }
        scanner.close();

        return scopeSetSource;
    }

    /**
     * Create snapshot data from base64 string
     * @param prodigyController object it can parse data set by snapshot builder
     * @param base64Input compressed and encoded dataset
     * @param template snapshot data template that is cloned and filled
     * @return filled clone of the template
     */
    public static SnapshotData fromBase64ToSnapshotData(ProdigyController prodigyController, final String base64Input,
                                                        final SnapshotData template) {
        // The template is cloned first so it is never modified. On any decode, decompress or read
        // failure, the error is logged and the clone is still returned, possibly only partly
        // filled.
        SnapshotData result = (SnapshotData) ClonerManager.clone(template);

        try {
            Base64.Decoder decoder = Base64.getDecoder();
            // The basic decoder throws on line breaks or URL-safe characters, and that exception
            // is caught below.
            byte[] decodedBytes = decoder.decode(base64Input);
            String decodedString = GZIPCompression.decompress(decodedBytes);

            DataSetSource dataSetSource = buildDataSetSource(decodedString);
            prodigyController.getProdigySnapshotBuilder().readDataSet(result, dataSetSource);

        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Create snapshot scopeset from base64 string
     * @param prodigyController object it can parse scopeset by snapshot builder
     * @param base64Input compressed and encoded scopeset
     * @param template snapshot scopeset that is cloned and filled
     * @return filled clone of the template
     */
    public static SnapshotScopeSet fromBase64ToSnapshotScopeSet(ProdigyController prodigyController,
                                                                final String base64Input,
                                                                final SnapshotScopeSet template) {
        // As with the dataset, the template stays untouched and a failure yields the clone, with
        // the error only logged.
        SnapshotScopeSet result = (SnapshotScopeSet) ClonerManager.clone(template);

        try {
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] decodedBytes = decoder.decode(base64Input);
            String decodedString = GZIPCompression.decompress(decodedBytes);

            ScopeSetSource scopeSetSource = buildScopeSetSource(decodedString);
            prodigyController.getProdigySnapshotBuilder().readScopeSet(result, scopeSetSource);

        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * This is the reverse of the read path: the text is gzip-compressed first and then
     * base64-encoded, so the returned string holds only base64 characters.
     */
    private static String encode(StringDataSink input) throws IOException {
        String inputString = input.getString();
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] compressed = GZIPCompression.compress(inputString);
        byte[] encodedBytes = encoder.encode(compressed);

        return new String(encodedBytes);
    }

    /**
     * Parse snapshot data to compressed and encoded string
     * @param prodigyController object it can build dataset by snapshot builder
     * @param snapshotData snapshot data to parse
     * @return gzip compressed, base64 encoded dataset
     */
    public static String fromSnapshotDataToBase64(ProdigyController prodigyController, SnapshotData snapshotData) throws IOException {
        StringDataSink dataSetDataSink = new StringDataSink();
        ProdigySnapshotBuilder prodigySnapshotBuilder = prodigyController.getProdigySnapshotBuilder();

        prodigySnapshotBuilder.buildDataSet(snapshotData, dataSetDataSink);

        // Unlike the read path, this does not catch, so build or compression errors reach the
        // caller as IOException.
        return  encode(dataSetDataSink);
    }

    /**
     * Parse snapshot scopeset to compressed and encoded string
     * @param prodigyController object it can build scopeset by snapshot builder
     * @param snapshotScopeSet scopeset to parse
     * @return gzip compressed, base64 encoded scopeset
     */
    public static String fromSnapshotScopeSetToBase64(ProdigyController prodigyController, SnapshotScopeSet snapshotScopeSet) throws IOException {
        StringDataSink scopeSetDataSink = new StringDataSink();
        ProdigySnapshotBuilder prodigySnapshotBuilder = prodigyController.getProdigySnapshotBuilder();

        prodigySnapshotBuilder.buildScopeSet(snapshotScopeSet, scopeSetDataSink);

        return encode(scopeSetDataSink);
    }

}
