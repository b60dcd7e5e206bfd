/*
 * Holds one decoded measurement trace: the header values, a set of named parameters, and up to
 * nine parallel per-bin data lists. SmaartFileParser.parse creates an instance, fills the scalar
 * fields through the setters, and appends to the lists it gets from the getters. Once the real and
 * imaginary lists are filled, it calls fillPhaseList to derive the phase list from them. The bins
 * field ties these together, because both the parser's read loops and fillPhaseList run over that
 * many entries.
 */
package pro.alvetro.components.measurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeasurementTrace {
    /**
     * The 8 bytes at the very start of the file. The setter stores the caller's array reference,
     * so changes to that array later show up here.
     */
    private byte[] baseSignature;
    /**
     * Float read directly after the signature, at byte position 8.
     */
    private float baseVersion;
    /**
     * Absolute byte position in the file where the main block begins; the parser moves the buffer
     * there before reading version.
     */
    private int baseOffset;
    // Main part
    private float version;
    private int type;
    private int major;
    private int minor;
    private int patch;
    private int build;
    /**
     * All String fields come from fixed-width byte fields decoded with the platform default
     * charset. They are not trimmed, so padding bytes after the text stay in the value.
     */
    private String traceName;
    /**
     * Kept as the raw 19-byte text; it is never parsed into a date or time value.
     */
    private String captureTime;
    private String groupName;
    private String measurementName;
    private String measurementDeviceFriendlyName;
    private String referenceDeviceFriendlyName;
    private String measurementChannelFriendlyName;
    private String referenceChannelFriendlyName;
    private String measurementDeviceOSName;
    private String referenceDeviceOSName;
    /**
     * Used as the divisor when the parser derives frequencies because no frequency table is
     * stored; see SR.
     */
    private int FFT;
    private float magnitudeThreshold;
    private String averagerName;
    private int averageForm;
    /**
     * Used as the numerator of the derived bin spacing SR / FFT, computed in double.
     */
    private int SR;
    private int BD;
    private float calibrationOffset;
    private float delay;
    private String dataWindow;
    private String comment;
    /**
     * The three colour components are stored exactly as read; no range is enforced.
     */
    private float red;
    private float green;
    private float blue;
    /**
     * The entry count for every per-bin list and the loop bound in fillPhaseList. The parser
     * rejects values above file length / 4, but a negative value passes that check and simply
     * makes the loops run zero times.
     */
    private int bins;
    private int LIRFFT;
    private String LIRAveragerName;
    private int peakHold;
    /**
     * Boxed, so it stays null until the setter is called. The parser stores true for any nonzero
     * int in the file.
     */
    private Boolean peakHoldAverage;
    /**
     * The data offsets are absolute byte positions from the start of the file. The parser treats 0
     * as meaning that section is absent and leaves the matching list empty.
     */
    private int frequencyOffset;
    private int magnitudeOffset;
    private int realDataOffset;
    private int imaginaryDataOffset;
    private int coherenceDataOffset;
    private int peakHoldOffset;
    private int LIROffset;
    private int ETCOffset;
    /**
     * Every list starts empty so the parser can append through the getters without calling a
     * setter. Frequencies are read as floats and widened to double; the other lists are read as
     * 8-byte doubles.
     */
    private List<Double> frequencyList = new ArrayList<>();
    private List<Double> magnitudeList = new ArrayList<>();
    private List<Double> realPortionList = new ArrayList<>();
    private List<Double> imaginaryPortionList = new ArrayList<>();
    private List<Double> coherenceList = new ArrayList<>();
    private List<Double> peakHoldList = new ArrayList<>();
    private List<Double> LIRList = new ArrayList<>();
    private List<Double> ETCList = new ArrayList<>();
    /**
     * Filled only by fillPhaseList and holds values in degrees. It stays empty unless that method
     * runs.
     */
    private List<Double> phaseList = new ArrayList<>();

    public byte[] getBaseSignature() {
        return baseSignature;
    }

    public void setBaseSignature(byte[] baseSignature) {
        this.baseSignature = baseSignature;
    }

    public float getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(float baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getPatch() {
        return patch;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public int getFFT() {
        return FFT;
    }

    public void setFFT(int FFT) {
        this.FFT = FFT;
    }

    public float getMagnitudeThreshold() {
        return magnitudeThreshold;
    }

    public void setMagnitudeThreshold(float magnitudeThreshold) {
        this.magnitudeThreshold = magnitudeThreshold;
    }

    public int getAverageForm() {
        return averageForm;
    }

    public void setAverageForm(int averageForm) {
        this.averageForm = averageForm;
    }

    public int getSR() {
        return SR;
    }

    public void setSR(int SR) {
        this.SR = SR;
    }

    public int getBD() {
        return BD;
    }

    public void setBD(int BD) {
        this.BD = BD;
    }

    public float getCalibrationOffset() {
        return calibrationOffset;
    }

    public void setCalibrationOffset(float calibrationOffset) {
        this.calibrationOffset = calibrationOffset;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public float getRed() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getGreen() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getBlue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public int getBins() {
        return bins;
    }

    public void setBins(int bins) {
        this.bins = bins;
    }

    public int getLIRFFT() {
        return LIRFFT;
    }

    public void setLIRFFT(int LIRFFT) {
        this.LIRFFT = LIRFFT;
    }

    public int getPeakHold() {
        return peakHold;
    }

    public void setPeakHold(int peakHold) {
        this.peakHold = peakHold;
    }

    /**
     * Returns the same field as getPeakHoldAverage. The result can be null, and unboxing it into a
     * primitive boolean would then throw a NullPointerException.
     */
    public Boolean isPeakHoldAverage() {
        return peakHoldAverage;
    }

    public void setPeakHoldAverage(Boolean peakHoldAverage) {
        this.peakHoldAverage = peakHoldAverage;
    }

    public int getFrequencyOffset() {
        return frequencyOffset;
    }

    public void setFrequencyOffset(int frequencyOffset) {
        this.frequencyOffset = frequencyOffset;
    }

    public int getMagnitudeOffset() {
        return magnitudeOffset;
    }

    public void setMagnitudeOffset(int magnitudeOffset) {
        this.magnitudeOffset = magnitudeOffset;
    }

    public int getRealDataOffset() {
        return realDataOffset;
    }

    public void setRealDataOffset(int realDataOffset) {
        this.realDataOffset = realDataOffset;
    }

    public int getImaginaryDataOffset() {
        return imaginaryDataOffset;
    }

    public void setImaginaryDataOffset(int imaginaryDataOffset) {
        this.imaginaryDataOffset = imaginaryDataOffset;
    }

    public int getCoherenceDataOffset() {
        return coherenceDataOffset;
    }

    public void setCoherenceDataOffset(int coherenceDataOffset) {
        this.coherenceDataOffset = coherenceDataOffset;
    }

    public int getPeakHoldOffset() {
        return peakHoldOffset;
    }

    public void setPeakHoldOffset(int peakHoldOffset) {
        this.peakHoldOffset = peakHoldOffset;
    }

    public int getLIROffset() {
        return LIROffset;
    }

    public void setLIROffset(int LIROffset) {
        this.LIROffset = LIROffset;
    }

    public int getETCOffset() {
        return ETCOffset;
    }

    public void setETCOffset(int ETCOffset) {
        this.ETCOffset = ETCOffset;
    }

    public String getTraceName() {
        return traceName;
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public String getMeasurementDeviceFriendlyName() {
        return measurementDeviceFriendlyName;
    }

    public void setMeasurementDeviceFriendlyName(String measurementDeviceFriendlyName) {
        this.measurementDeviceFriendlyName = measurementDeviceFriendlyName;
    }

    public String getReferenceDeviceFriendlyName() {
        return referenceDeviceFriendlyName;
    }

    public void setReferenceDeviceFriendlyName(String referenceDeviceFriendlyName) {
        this.referenceDeviceFriendlyName = referenceDeviceFriendlyName;
    }

    public String getMeasurementChannelFriendlyName() {
        return measurementChannelFriendlyName;
    }

    public void setMeasurementChannelFriendlyName(String measurementChannelFriendlyName) {
        this.measurementChannelFriendlyName = measurementChannelFriendlyName;
    }

    public String getReferenceChannelFriendlyName() {
        return referenceChannelFriendlyName;
    }

    public void setReferenceChannelFriendlyName(String referenceChannelFriendlyName) {
        this.referenceChannelFriendlyName = referenceChannelFriendlyName;
    }

    public String getMeasurementDeviceOSName() {
        return measurementDeviceOSName;
    }

    public void setMeasurementDeviceOSName(String measurementDeviceOSName) {
        this.measurementDeviceOSName = measurementDeviceOSName;
    }

    public String getReferenceDeviceOSName() {
        return referenceDeviceOSName;
    }

    public void setReferenceDeviceOSName(String referenceDeviceOSName) {
        this.referenceDeviceOSName = referenceDeviceOSName;
    }

    public String getAveragerName() {
        return averagerName;
    }

    public void setAveragerName(String averagerName) {
        this.averagerName = averagerName;
    }

    public String getDataWindow() {
        return dataWindow;
    }

    public void setDataWindow(String dataWindow) {
        this.dataWindow = dataWindow;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLIRAveragerName() {
        return LIRAveragerName;
    }

    public void setLIRAveragerName(String LIRAveragerName) {
        this.LIRAveragerName = LIRAveragerName;
    }

    /**
     * Second accessor for peakHoldAverage, with the same null behaviour as isPeakHoldAverage.
     */
    public Boolean getPeakHoldAverage() {
        return peakHoldAverage;
    }

    /**
     * Each list getter returns the stored list itself, not a copy. Adding to it changes this
     * trace, and the parser relies on that to fill the data.
     */
    public List<Double> getFrequencyList() {
        return frequencyList;
    }

    /**
     * Each list setter replaces the stored reference with the caller's list. Data appended earlier
     * through the old reference no longer belongs to this trace.
     */
    public void setFrequencyList(List<Double> frequencyList) {
        this.frequencyList = frequencyList;
    }

    public List<Double> getMagnitudeList() {
        return magnitudeList;
    }

    public void setMagnitudeList(List<Double> magnitudeList) {
        this.magnitudeList = magnitudeList;
    }

    public List<Double> getRealPortionList() {
        return realPortionList;
    }

    public void setRealPortionList(List<Double> realPortionList) {
        this.realPortionList = realPortionList;
    }

    public List<Double> getImaginaryPortionList() {
        return imaginaryPortionList;
    }

    public void setImaginaryPortionList(List<Double> imaginaryPortionList) {
        this.imaginaryPortionList = imaginaryPortionList;
    }

    public List<Double> getCoherenceList() {
        return coherenceList;
    }

    public void setCoherenceList(List<Double> coherenceList) {
        this.coherenceList = coherenceList;
    }

    public List<Double> getPeakHoldList() {
        return peakHoldList;
    }

    public void setPeakHoldList(List<Double> peakHoldList) {
        this.peakHoldList = peakHoldList;
    }

    public List<Double> getLIRList() {
        return LIRList;
    }

    public void setLIRList(List<Double> LIRList) {
        this.LIRList = LIRList;
    }

    public List<Double> getETCList() {
        return ETCList;
    }

    public void setETCList(List<Double> ETCList) {
        this.ETCList = ETCList;
    }

    public List<Double> getPhaseList() {
        return phaseList;
    }

    /**
     * Replacing this list before fillPhaseList runs means the phases are appended to the new list.
     */
    public void setPhaseList(List<Double> phaseList) {
        this.phaseList = phaseList;
    }

    /**
     * Computes one phase angle per bin from the matching real and imaginary entries and appends it
     * to phaseList. Both lists must hold at least bins entries, or get throws
     * IndexOutOfBoundsException. The method appends without clearing, so a second call adds a
     * second copy of every angle.
     */
    public void fillPhaseList() {
        // The bound is bins, not the list sizes. If bins is 0 or negative, nothing is added.
        for (int j = 0; j < bins; j++) {
            double r = realPortionList.get(j);
            double i = imaginaryPortionList.get(j);
            // atan2 takes the imaginary part first and returns radians in (-pi, pi], which are
            // then converted to degrees. For example, r = 0, i = 1 gives 90.0, r = -1, i = 0 gives
            // 180.0, and r = 1, i = -1 gives -45.0. StrictMath keeps the results identical on
            // every platform.
            phaseList.add(StrictMath.toDegrees(StrictMath.atan2(i, r)));
        }
    }

    /**
     * Prints the signature byte by byte through Arrays.toString and puts string fields in single
     * quotes, so any padding characters appear inside the quotes. None of the nine data lists are
     * printed, only their offsets and bins.
     */
    @Override
    public String toString() {
        return "MeasurementTrace{" +
            "baseSignature=" + Arrays.toString(baseSignature) +
            ", baseVersion=" + baseVersion +
            ", baseOffset=" + baseOffset +
            ", version=" + version +
            ", type=" + type +
            ", major=" + major +
            ", minor=" + minor +
            ", patch=" + patch +
            ", build=" + build +
            ", traceName='" + traceName + '\'' +
            ", captureTime='" + captureTime + '\'' +
            ", groupName='" + groupName + '\'' +
            ", measurementName='" + measurementName + '\'' +
            ", measurementDeviceFriendlyName='" + measurementDeviceFriendlyName + '\'' +
            ", referenceDeviceFriendlyName='" + referenceDeviceFriendlyName + '\'' +
            ", measurementChannelFriendlyName='" + measurementChannelFriendlyName + '\'' +
            ", referenceChannelFriendlyName='" + referenceChannelFriendlyName + '\'' +
            ", measurementDeviceOSName='" + measurementDeviceOSName + '\'' +
            ", referenceDeviceOSName='" + referenceDeviceOSName + '\'' +
            ", FFT=" + FFT +
            ", magnitudeThreshold=" + magnitudeThreshold +
            ", averagerName='" + averagerName + '\'' +
            ", averageForm=" + averageForm +
            ", SR=" + SR +
            ", BD=" + BD +
            ", calibrationOffset=" + calibrationOffset +
            ", delay=" + delay +
            ", dataWindow='" + dataWindow + '\'' +
            ", comment='" + comment + '\'' +
            ", red=" + red +
            ", green=" + green +
            ", blue=" + blue +
            ", bins=" + bins +
            ", LIRFFT=" + LIRFFT +
            ", LIRAveragerName='" + LIRAveragerName + '\'' +
            ", peakHold=" + peakHold +
            ", peakHoldAverage=" + peakHoldAverage +
            ", frequencyOffset=" + frequencyOffset +
            ", magnitudeOffset=" + magnitudeOffset +
            ", realDataOffset=" + realDataOffset +
            ", imaginaryDataOffset=" + imaginaryDataOffset +
            ", coherenceDataOffset=" + coherenceDataOffset +
            ", peakHoldOffset=" + peakHoldOffset +
            ", LIROffset=" + LIROffset +
            ", ETCOffset=" + ETCOffset +
            '}';
    }
}
