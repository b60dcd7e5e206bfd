/*
 * Collects the full setup of a transfer function measurement as read from JSON. It holds the
 * measurement and reference device and channel, smoothing as Octave values, window, FFT, delay and
 * its tracking, polarity, averaging type and threshold, and signal generator need. It also holds
 * sample rate, bit depth and an optional stream endpoint. Jackson fills it through the setters and
 * ignores unknown fields.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionProperties extends TransferFunctionMeasurement implements Serializable {

  /**
   * Device and channel names are stored as the text the JSON supplies, with no check that they
   * match each other.
   */
  private String measurementDevice;
  private String measurementChannel;
  private String referenceDevice;
  private String referenceChannel;
  /**
   * Smoothing uses the Octave type here, while TransferFunctionMeasurementStream keeps the same
   * settings as strings.
   */
  private Octave magnitudeSmoothing;
  private Octave phaseSmoothing;
  private String dataWindow;
  private String fft;
  /**
   * The delay, the flags and the integer fields are primitives, so they fall to 0 or false when
   * the JSON omits them, and a real zero cannot be told apart from a missing value.
   */
  private double delay;
  private boolean trackingDelay;
  private boolean inverted;
  private String magnitudeAveragingType;
  private int magnitudeThreshold;
  private boolean requiresSignalGenerator;
  private int sampleRate;
  private int bitDepth;
  /**
   * The only field whose accessors are marked nullable; callers must handle a null endpoint.
   */
  private String lirStreamEndpoint;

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

  public String getReferenceDevice() {
    return referenceDevice;
  }

  public void setReferenceDevice(String referenceDevice) {
    this.referenceDevice = referenceDevice;
  }

  public String getReferenceChannel() {
    return referenceChannel;
  }

  public void setReferenceChannel(String referenceChannel) {
    this.referenceChannel = referenceChannel;
  }

  public Octave getMagnitudeSmoothing() {
    return magnitudeSmoothing;
  }

  public void setMagnitudeSmoothing(Octave magnitudeSmoothing) {
    this.magnitudeSmoothing = magnitudeSmoothing;
  }

  public Octave getPhaseSmoothing() {
    return phaseSmoothing;
  }

  public void setPhaseSmoothing(Octave phaseSmoothing) {
    this.phaseSmoothing = phaseSmoothing;
  }

  public String getDataWindow() {
    return dataWindow;
  }

  public void setDataWindow(String dataWindow) {
    this.dataWindow = dataWindow;
  }

  public String getFft() {
    return fft;
  }

  public void setFft(String fft) {
    this.fft = fft;
  }

  public double getDelay() {
    return delay;
  }

  public void setDelay(double delay) {
    this.delay = delay;
  }

  public boolean isTrackingDelay() {
    return trackingDelay;
  }

  public void setTrackingDelay(boolean trackingDelay) {
    this.trackingDelay = trackingDelay;
  }

  public boolean isInverted() {
    return inverted;
  }

  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  public String getMagnitudeAveragingType() {
    return magnitudeAveragingType;
  }

  public void setMagnitudeAveragingType(String magnitudeAveragingType) {
    this.magnitudeAveragingType = magnitudeAveragingType;
  }

  public int getMagnitudeThreshold() {
    return magnitudeThreshold;
  }

  public void setMagnitudeThreshold(int magnitudeThreshold) {
    this.magnitudeThreshold = magnitudeThreshold;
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

  public @Nullable String getLirStreamEndpoint() {
    return lirStreamEndpoint;
  }

  public void setLirStreamEndpoint(@Nullable String lirStreamEndpoint) {
    this.lirStreamEndpoint = lirStreamEndpoint;
  }

  /**
   * Adds only the endpoint and the tracking-delay flag to the parent's text, so the other settings
   * here never appear in the printed form.
   */
  @Override
  public String toString() {
    return super.toString() + "\nLir stream endpoint: " + lirStreamEndpoint + "\nTracking delay: "
        + trackingDelay;
  }
}
