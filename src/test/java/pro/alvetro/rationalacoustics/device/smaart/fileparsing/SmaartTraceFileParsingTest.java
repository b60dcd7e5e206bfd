/*
 * Writes small little-endian trace files into a temporary folder and checks how SmaartFileParser
 * reads them. It covers header fields, data sections found through absolute offsets, phase
 * computed from real and imaginary parts, frequencies derived when the file has no frequency
 * section, and rejection or empty results for bad input. traceFile builds every file from one
 * template. Only the presence of the frequency offset, the bin count, the sample rate and the FFT
 * size change between files.
 */
package pro.alvetro.rationalacoustics.device.smaart.fileparsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvetro.components.measurement.MeasurementTrace;
import pro.alvetro.components.measurement.SmaartFileParser;

/**
 * Trace files as the Smaart parsing main reads them: a 16-byte base header pointing at a 664-byte
 * main part, whose last words hold the absolute offsets of the data sections.
 */
class SmaartTraceFileParsingTest {

    /**
     * The main part starts right after the 16-byte base header, and the data sections begin after
     * its 664 bytes, at byte 680.
     */
    private static final int BASE_OFFSET = 16;
    private static final int DATA_START = BASE_OFFSET + 664;

    @TempDir
    Path tempDir;

    /** Writes a trace file with 2 bins; offsets of 0 leave a section out. */
    private File traceFile(boolean withFrequencies, int bins, int sampleRate, int fft) throws IOException {
        // Holds 680 bytes of headers, two float frequencies (8 bytes) and three sections of two
        // doubles (48 bytes), 736 in all; the data always covers two bins, whatever bins says.
        ByteBuffer buffer = ByteBuffer.allocate(DATA_START + 2 * 4 + 3 * 2 * 8).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("SMAARTTF".getBytes(StandardCharsets.US_ASCII));
        buffer.putFloat(1.0f);
        // The base header ends with the offset of the main part, here 16.
        buffer.putInt(BASE_OFFSET);
        // main part
        buffer.position(BASE_OFFSET);
        buffer.putFloat(2.0f);          // version
        buffer.putInt(1);               // type
        buffer.putInt(9);               // major
        buffer.putInt(1);               // minor
        buffer.putInt(2);               // patch
        buffer.putInt(3);               // build
        // The name fills a zero-padded 33-byte field, which is why the test checks only the start
        // of the read name.
        buffer.put(fixed("Kick In", 33));
        buffer.position(BASE_OFFSET + 340);
        buffer.putInt(fft);
        buffer.position(BASE_OFFSET + 388);
        buffer.putInt(sampleRate);
        buffer.position(BASE_OFFSET + 400);
        buffer.putFloat(1.5f);          // delay
        buffer.position(BASE_OFFSET + 580);
        buffer.putInt(bins);
        // An offset of 0 marks the frequency section as absent; the floats are still written at
        // 680, but nothing points to them.
        int frequencyOffset = withFrequencies ? DATA_START : 0;
        // Offsets count from the file start: magnitudes at 688 after the two floats, real parts at
        // 704 and imaginary parts at 720, each after two doubles.
        int magnitudeOffset = DATA_START + 8;
        int realOffset = magnitudeOffset + 16;
        int imaginaryOffset = realOffset + 16;
        buffer.position(BASE_OFFSET + 632);
        buffer.putInt(frequencyOffset);
        buffer.putInt(magnitudeOffset);
        buffer.putInt(realOffset);
        buffer.putInt(imaginaryOffset);
        // data sections
        buffer.position(DATA_START);
        buffer.putFloat(100.0f).putFloat(1000.0f);
        buffer.putDouble(-3.0).putDouble(6.0);
        buffer.putDouble(0.0).putDouble(-1.0);   // real
        buffer.putDouble(1.0).putDouble(0.0);    // imaginary
        File file = tempDir.resolve("trace.trc").toFile();
        Files.write(file.toPath(), buffer.array());
        return file;
    }

    /**
     * Copies the ASCII text into a zero-filled array of the given width; the text must not be
     * longer than width, or arraycopy throws.
     */
    private static byte[] fixed(String text, int width) {
        byte[] bytes = new byte[width];
        byte[] source = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(source, 0, bytes, 0, source.length);
        return bytes;
    }

    @Test
    void traceFileGivesHeaderAndDataSections() throws IOException {
        MeasurementTrace trace = SmaartFileParser.parse(traceFile(true, 2, 48000, 16384));

        assertEquals(BASE_OFFSET, trace.getBaseOffset());
        assertEquals(9, trace.getMajor());
        assertEquals(3, trace.getBuild());
        assertTrue(trace.getTraceName().startsWith("Kick In"));
        assertEquals(1.5f, trace.getDelay());
        assertEquals(List.of(100.0, 1000.0), trace.getFrequencyList());
        assertEquals(List.of(-3.0, 6.0), trace.getMagnitudeList());
        // phase from real/imaginary in degrees: (0, 1) is 90, (-1, 0) is 180
        assertEquals(90.0, trace.getPhaseList().get(0), 1e-9);
        assertEquals(180.0, trace.getPhaseList().get(1), 1e-9);
        // The file has no coherence section, so the parser returns an empty coherence list.
        assertTrue(trace.getCoherenceList().isEmpty());
    }

    @Test
    void frequenciesAreDerivedFromSampleRateAndFftWhenTheFileHasNone() throws IOException {
        // With no frequency section, bins are spaced sampleRate / fft apart from 0: 48000 / 16 =
        // 3000, giving 0 and 3000 for two bins.
        MeasurementTrace trace = SmaartFileParser.parse(traceFile(false, 2, 48000, 16));

        assertEquals(List.of(0.0, 3000.0), trace.getFrequencyList());
    }

    @Test
    void binCountLargerThanTheFileIsRejectedAndEmptyOrMissingFilesGiveAnEmptyTrace() throws IOException {
        // A million bins need far more data than the 736 bytes written, and parse answers with an
        // IOException.
        File oversized = traceFile(true, 1_000_000, 48000, 16384);
        assertThrows(IOException.class, () -> SmaartFileParser.parse(oversized));

        // A zero-length file and a null file both give a trace with empty lists instead of an
        // exception.
        File empty = tempDir.resolve("empty.trc").toFile();
        assertTrue(empty.createNewFile());
        assertTrue(SmaartFileParser.parse(empty).getFrequencyList().isEmpty());
        assertTrue(SmaartFileParser.parse(null).getMagnitudeList().isEmpty());
    }
}
