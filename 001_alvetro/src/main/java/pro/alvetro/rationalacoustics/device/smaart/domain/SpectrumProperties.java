/*
 * Spectrum measurement with its full settings: calibration offset, banding, device and channel,
 * data window, bit depth, signal generator need, FFT size and sample rate. It only holds values,
 * and none of its setters check their input.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

/**
 * There is no toString override, so printing uses the Measurement summary, which shows none of the
 * fields declared here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumProperties extends SpectrumMeasurement implements Serializable {
    private int calibrationOffset;
    /**
     * Read and written through two accessor pairs: getOctave/setOctave and getBanding/setBanding
     * both use this field. A value set through one pair is returned by the other.
     */
    private Octave banding;
    private String measurementDevice;
    private String measurementChannel;
    private String dataWindow;
    private int bitDepth;
    /**
     * Separate from the field of the same name in AverageMeasurement, since this class descends
     * from SpectrumMeasurement, not from that class.
     */
    private boolean requiresSignalGenerator;
    /**
     * The int fields stay 0 when never set or absent from the JSON.
     */
    private int fft;
    private int sampleRate;

    public String getMeasurementDevice() {
        return measurementDevice;
    }

    public void setMeasurementDevice(String measurementDevice) {
        this.measurementDevice = measurementDevice;
    }

    public String getMeasurementChannel() {
        return measurementChannel;
    }

    public void setMeasurementChannel(String measurementChannel) {
        this.measurementChannel = measurementChannel;
    }

    /**
     * Alias of getBanding.
     */
    public Octave getOctave() {
        return banding;
    }

    public void setOctave(Octave octave) {
        this.banding = octave;
    }

    public int getCalibrationOffset() {
        return calibrationOffset;
    }

    public void setCalibrationOffset(int calibrationOffset) {
        this.calibrationOffset = calibrationOffset;
    }

    public String getDataWindow() {
        return dataWindow;
    }

    public void setDataWindow(String dataWindow) {
        this.dataWindow = dataWindow;
    }

    public int getFft() {
        return fft;
    }

    public void setFft(int fft) {
        this.fft = fft;
    }

    public boolean isRequiresSignalGenerator() {
        return requiresSignalGenerator;
    }

    public void setRequiresSignalGenerator(boolean requiresSignalGenerator) {
        this.requiresSignalGenerator = requiresSignalGenerator;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public Octave getBanding() {
        return banding;
    }

    public void setBanding(Octave banding) {
        this.banding = banding;
    }
}
