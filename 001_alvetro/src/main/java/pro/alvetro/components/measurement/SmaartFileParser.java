/*
 * Decodes a binary little-endian measurement file into a MeasurementTrace in a single forward pass
 * over the whole file loaded into memory. The file starts with an 8-byte signature, a float, and
 * an int that points to the main block. The parser moves to that position and reads a fixed
 * sequence of numbers and fixed-width text fields, skipping padding bytes at three points. The
 * main block ends with absolute offsets to the per-bin data sections. Each nonzero offset is
 * visited in turn to fill the matching list, and the phase is derived from the real and imaginary
 * lists at the end.
 */
package pro.alvetro.components.measurement;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SmaartFileParser {
    private static final Logger LOGGER = LogManager.getLogger(SmaartFileParser.class.getName());

    /**
     * Always returns a MeasurementTrace. A null or zero-length file yields one with default values
     * and empty lists. It throws IOException when reading fails or the bin count is too large, and
     * ByteBuffer throws runtime exceptions when an offset or read goes past the end of the data.
     */
    public static MeasurementTrace parse(File file) throws IOException {
        LOGGER.debug("New parse request...");

        MeasurementTrace result = new MeasurementTrace();

        if (!Objects.isNull(file)) {
            String fileName = file.getName();
            LOGGER.debug("Starting parse of file \"" + fileName + "\"...");
            long length;
            length = file.length();

            // File.length() also returns 0 for a file that does not exist, so a missing file ends
            // up on the same path as an empty one.
            if (length != 0) {
                byte[] byteArray = FileUtils.readFileToByteArray(file);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);
                // All multi-byte values are little-endian. For example, the bytes 01 00 00 00 are
                // read as the int 1.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                byte[] signature = new byte[8];
                byteBuffer.get(signature);
                result.setBaseSignature(signature);

                float baseVersion = byteBuffer.getFloat();
                result.setBaseVersion(baseVersion);

                int baseOffset = byteBuffer.getInt();
                result.setBaseOffset(baseOffset);

                // baseOffset is an absolute position from the start of the file. A value beyond
                // the file size makes position throw IllegalArgumentException.
                byteBuffer.position(baseOffset);

                float version = byteBuffer.getFloat();
                result.setVersion(version);

                int type = byteBuffer.getInt();
                result.setType(type);

                int major = byteBuffer.getInt();
                result.setMajor(major);

                int minor = byteBuffer.getInt();
                result.setMinor(minor);

                int patch = byteBuffer.getInt();
                result.setPatch(patch);

                int build = byteBuffer.getInt();
                result.setBuild(build);

                // Text fields have fixed widths: 33 bytes for names, 19 for the capture time and
                // 129 for the comment. The read order must match the file layout exactly, because
                // every later field depends on the running position.
                byte[] traceName = new byte[33];
                byteBuffer.get(traceName);
                result.setTraceName(new String(traceName));

                byte[] captureTime = new byte[19];
                byteBuffer.get(captureTime);
                result.setCaptureTime(new String(captureTime));

                byte[] groupName = new byte[33];
                byteBuffer.get(groupName);
                result.setGroupName(new String(groupName));

                byte[] measurementName = new byte[33];
                byteBuffer.get(measurementName);
                result.setMeasurementName(new String(measurementName));

                byte[] measurementDeviceFriendlyName = new byte[33];
                byteBuffer.get(measurementDeviceFriendlyName);
                result.setMeasurementDeviceFriendlyName(new String(measurementDeviceFriendlyName));

                byte[] referenceDeviceFriendlyName = new byte[33];
                byteBuffer.get(referenceDeviceFriendlyName);
                result.setReferenceDeviceFriendlyName(new String(referenceDeviceFriendlyName));

                byte[] measurementChannelFriendlyName = new byte[33];
                byteBuffer.get(measurementChannelFriendlyName);
                result.setMeasurementChannelFriendlyName(new String(measurementChannelFriendlyName));

                byte[] referenceChannelFriendlyName = new byte[33];
                byteBuffer.get(referenceChannelFriendlyName);
                result.setReferenceChannelFriendlyName(new String(referenceChannelFriendlyName));

                byte[] measurementDeviceOSName = new byte[33];
                byteBuffer.get(measurementDeviceOSName);
                result.setMeasurementDeviceOSName(new String(measurementDeviceOSName));

                byte[] referenceDeviceOSName = new byte[33];
                byteBuffer.get(referenceDeviceOSName);
                result.setReferenceDeviceOSName(new String(referenceDeviceOSName));

                int FFT = byteBuffer.getInt();
                result.setFFT(FFT);

                float magnitudeThreshold = byteBuffer.getFloat();
                result.setMagnitudeThreshold(magnitudeThreshold);

                byte[] averagerName = new byte[33];
                byteBuffer.get(averagerName);
                result.setAveragerName(new String(averagerName));

                // Skips padding so the next int starts on a 4-byte boundary relative to
                // baseOffset. The fields before this point take 381 bytes from baseOffset, and
                // skipping 3 brings that to 384.
                byteBuffer.position(byteBuffer.position() + 3);

                int averageForm = byteBuffer.getInt();
                result.setAverageForm(averageForm);

                int SR = byteBuffer.getInt();
                result.setSR(SR);

                int BD = byteBuffer.getInt();
                result.setBD(BD);

                float calibrationOffset = byteBuffer.getFloat();
                result.setCalibrationOffset(calibrationOffset);

                float delay = byteBuffer.getFloat();
                result.setDelay(delay);

                byte[] dataWindow = new byte[33];
                byteBuffer.get(dataWindow);
                result.setDataWindow(new String(dataWindow));

                byte[] comment = new byte[129];
                byteBuffer.get(comment);
                result.setComment(new String(comment));

                // Same alignment rule: the main block has reached 566 bytes relative to
                // baseOffset, and skipping 2 brings it to 568.
                byteBuffer.position(byteBuffer.position() + 2);

                float red = byteBuffer.getFloat();
                result.setRed(red);

                float green = byteBuffer.getFloat();
                result.setGreen(green);

                float blue = byteBuffer.getFloat();
                result.setBlue(blue);

                int bins = byteBuffer.getInt();
                // Rejects a count that could not fit even as 4-byte values. For example, a
                // 4000-byte file allows at most 1000 bins, and 1001 throws before any list is
                // filled.
                if (bins > byteArray.length / Float.BYTES) {
                    throw new IOException("Bin count " + bins + " exceeds the size of file \"" + fileName + "\".");
                }
                result.setBins(bins);

                int LIRFFT = byteBuffer.getInt();
                result.setLIRFFT(LIRFFT);

                byte[] LIRAveragerName = new byte[33];
                byteBuffer.get(LIRAveragerName);
                result.setLIRAveragerName(new String(LIRAveragerName));

                // Alignment padding again: the position has reached 621 relative to baseOffset,
                // and skipping 3 brings it to 624.
                byteBuffer.position(byteBuffer.position() + 3);

                int peakHold = byteBuffer.getInt();
                result.setPeakHold(peakHold);

                int peakHoldAverageInt = byteBuffer.getInt();
                boolean peakHoldAverage = peakHoldAverageInt != 0;
                result.setPeakHoldAverage(peakHoldAverage);

                int frequencyOffset = byteBuffer.getInt();
                result.setFrequencyOffset(frequencyOffset);

                int magnitudeOffset = byteBuffer.getInt();
                result.setMagnitudeOffset(magnitudeOffset);

                int realDataOffset = byteBuffer.getInt();
                result.setRealDataOffset(realDataOffset);

                int imaginaryDataOffset = byteBuffer.getInt();
                result.setImaginaryDataOffset(imaginaryDataOffset);

                int coherenceOffset = byteBuffer.getInt();
                result.setCoherenceDataOffset(coherenceOffset);

                int peakHoldOffset = byteBuffer.getInt();
                result.setPeakHoldOffset(peakHoldOffset);

                int LIROffset = byteBuffer.getInt();
                result.setLIROffset(LIROffset);

                int ETCOffset = byteBuffer.getInt();
                result.setETCOffset(ETCOffset);

                // Stored frequencies are 4-byte floats, unlike the 8-byte doubles in the other
                // sections. There is no hasRemaining guard here, so a short table throws
                // BufferUnderflowException.
                if (frequencyOffset != 0) {
                    byteBuffer.position(frequencyOffset);
                    for (int i = 0; i < bins; i++) {
                        double frequency = byteBuffer.getFloat();
                        result.getFrequencyList().add(frequency);
                    }
                } else {
                    // No stored frequencies: derive them from the sample rate and FFT size
                    double sample = (double) result.getSR() / result.getFFT();
                    // Bin i gets the frequency i * SR / FFT. For example, SR 48000 and FFT 16384
                    // give a spacing of 2.9296875, so bin 0 is 0.0 and bin 2 is 5.859375.
                    for (int i = 0; i < bins; i++) {
                        result.getFrequencyList().add(i * sample);
                    }
                }

                // Each data section holds up to bins 8-byte doubles. Once no bytes remain in the
                // buffer, further iterations add nothing, so a list can end up shorter than bins.
                if (magnitudeOffset != 0) {
                    byteBuffer.position(magnitudeOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double magnitude = byteBuffer.getDouble();
                            result.getMagnitudeList().add(magnitude);
                        }
                    }
                }

                // The real and imaginary sections are read into separate lists and later paired
                // index by index in fillPhaseList.
                if (realDataOffset != 0) {
                    byteBuffer.position(realDataOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double realPortion = byteBuffer.getDouble();
                            result.getRealPortionList().add(realPortion);
                        }
                    }
                }

                if (imaginaryDataOffset != 0) {
                    byteBuffer.position(imaginaryDataOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double imaginaryPortion = byteBuffer.getDouble();
                            result.getImaginaryPortionList().add(imaginaryPortion);
                        }
                    }
                }

                if (coherenceOffset != 0) {
                    byteBuffer.position(coherenceOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double coherence = byteBuffer.getDouble();
                            result.getCoherenceList().add(coherence);
                        }
                    }
                }

                if (peakHoldOffset != 0) {
                    byteBuffer.position(peakHoldOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double peakHoldValue = byteBuffer.getDouble();
                            result.getPeakHoldList().add(peakHoldValue);
                        }
                    }
                }

                if (LIROffset != 0) {
                    byteBuffer.position(LIROffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double LIR = byteBuffer.getDouble();
                            result.getLIRList().add(LIR);
                        }
                    }
                }

                if (ETCOffset != 0) {
                    byteBuffer.position(ETCOffset);
                    for (int i = 0; i < bins; i++) {
                        if (byteBuffer.hasRemaining()) {
                            double ETC = byteBuffer.getDouble();
                            result.getETCList().add(ETC);
                        }
                    }
                }

                // Phase is derived only when both sections are present. fillPhaseList still
                // expects each of those lists to hold bins entries.
                if (imaginaryDataOffset != 0 && realDataOffset != 0) {
                    result.fillPhaseList();
                }
            } else if (length == 0) {
                LOGGER.debug("File length is equals to 0.");
            } else if (length == 0) {
                LOGGER.debug("File does not exist.");
            }
        } else {
            LOGGER.debug("The specified file is null.");
        }

        // Callers cannot tell a null or empty file from a parsed one by the return value alone.
        // Only the logged message and the default field values show the difference.
        return result;
    }
}
