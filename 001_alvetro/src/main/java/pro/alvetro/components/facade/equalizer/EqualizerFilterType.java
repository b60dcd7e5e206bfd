/*
 * Catalogues each equalizer filter kind with a short code, a display label and six flags telling
 * which settings the filter uses: logarithmic Q, gain, low frequency, low Q, high frequency and
 * high Q. A static map, built once when the class loads, turns a short code back into its constant
 * through getFromDescription. The accessors only read values fixed per constant.
 */
package pro.alvetro.components.facade.equalizer;

import java.util.HashMap;

public enum EqualizerFilterType {
    /**
     * Arguments follow the constructor order: short code, label, logarithmic Q, then the gain, low
     * frequency, low Q, high frequency and high Q controls; EMPTY has all six flags off.
     */
    EMPTY("EMP", "Empty", false, false, false, false, false, false),
    FIR_LOW_SHELF("FIR_LS", "Low Shelf", true, true, true, true, false, false),
    FIR_SYMMETRIC("FIR_SM", "Symmetric", true, true, true, true, false, false),
    /**
     * The only constant with the high frequency and high Q flags set, so it alone has a second set
     * of frequency and Q controls.
     */
    FIR_ASYMMETRIC("FIR_AS", "Asymmetric", true, true, true, true, true, true),
    FIR_HIGH_SHELF("FIR_HS", "High Shelf", true, true, true, true, false, false),
    FIR_TILT("FIR_TL", "Tilt", false, false, true, true, false, false),
    FIR_BUTTERWORTH_LOW_PASS("FIR_BUTT_LP", "Butterworth LP", true, false, true, true, false, false),
    FIR_BUTTERWORTH_HIGH_PASS("FIR_BUTT_HP", "Butterworth HP", true, false, true, true, false, false),
    FIR_LINKWITZ_RILEY_LOW_PASS("FIR_LINK_LP", "Linkwitz-Riley LP", true, false, true, true, false, false),
    FIR_LINKWITZ_RILEY_HIGH_PASS("FIR_LINK_HP", "Linkwitz-Riley HP", true, false, true, true, false, false),
    IIR_LOW_SHELF("IIR_LS", "Low Shelf", true, true, true, true, false, false),
    IIR_HIGH_SHELF("IIR_HS", "High Shelf", true, true, true, true, false, false),
    IIR_PEAK("IIR_PK", "Peak", true, true, true, true, false, false),
    IIR_VARIQ_LOW_PASS("IIR_VARIQ_LP", "Low Pass VariQ", true, false, true, true, false, false),
    IIR_VARIQ_HIGH_PASS("IIR_VARIQ_HP", "High Pass VariQ", true, false, true, true, false, false),
    /**
     * Unlike the VariQ variants above, low Q control is off here, so only gain-free frequency
     * control applies.
     */
    IIR_12DB_LOW_PASS("IIR_12_LP", "Low Pass 12dB/oct", true, false, true, false, false, false),
    IIR_12DB_HIGH_PASS("IIR_12_HP", "High Pass 12dB/oct", true, false, true, false, false, false),
    IIR_BAND_PASS("IIR_BP", "Band Pass", true, false, true, true, false, false),
    IIR_NOTCH("IIR_NT", "Notch", true, false, true, true, false, false),
    /**
     * Both RIAA entries set no control flag apart from logarithmic Q, so there is no gain,
     * frequency or Q to adjust.
     */
    IIR_RIAA_PRODUCTION("IIR_RIA_PR", "RIAA Production", true, false, false, false, false, false),
    IIR_RIAA_PLAYBACK("IIR_RIA_PL", "RIAA Playback", true, false, false, false, false, false),
    IIR_FIRST_ORDER_LOW_PASS("IIR_FO_LP", "First Order LP", true, false, true, false, false, false),
    IIR_FIRST_ORDER_HIGH_PASS("IIR_FO_HP", "First Order HP", true, false, true, false, false, false),
    IIR_ALL_PASS("IIR_AP", "All Pass", true, false, true, true, false, false),
    IIR_FIRST_ORDER_ALL_PASS("IIR_FO_AP", "First Order AP", false, false, true, false, false, false),
    IIR_FIRST_ORDER_PHASE_SHIFT("IIR_FO_PS", "First Order Phase Shift", false, false, true, true, false, false),
    /**
     * Gain is the only control enabled; no frequency or Q flag is set.
     */
    IIR_GAIN("IIR_GN", "Gain", true, true, false, false, false, false),
    /**
     * From here to the last constant every entry enables only low frequency control, with
     * logarithmic Q off.
     */
    IIR_12DB_BESSEL_LOW_PASS("IIR_BESSEL_12_LP", "Bessel 12dB/oct LP", false, false, true, false, false, false),
    IIR_12DB_BESSEL_HIGH_PASS("IIR_BESSEL_12_HP", "Bessel 12dB/oct HP", false, false, true, false, false, false),
    IIR_18DB_BESSEL_LOW_PASS("IIR_BESSEL_18_LP", "Bessel 18dB/oct LP", false, false, true, false, false, false),
    IIR_18DB_BESSEL_HIGH_PASS("IIR_BESSEL_18_HP", "Bessel 18dB/oct HP", false, false, true, false, false, false),
    IIR_24DB_BESSEL_LOW_PASS("IIR_BESSEL_24_LP", "Bessel 24dB/oct LP", false, false, true, false, false, false),
    IIR_24DB_BESSEL_HIGH_PASS("IIR_BESSEL_24_HP", "Bessel 24dB/oct HP", false, false, true, false, false, false),
    IIR_48DB_BESSEL_LOW_PASS("IIR_BESSEL_48_LP", "Bessel 48dB/oct LP", false, false, true, false, false, false),
    IIR_48DB_BESSEL_HIGH_PASS("IIR_BESSEL_48_HP", "Bessel 48dB/oct HP", false, false, true, false, false, false),
    IIR_12DB_BUTTERWORTH_LOW_PASS("IIR_BUTTERWORTH_12_LP", "Butterworth 12dB/oct LP", false, false, true, false, false, false),
    IIR_12DB_BUTTERWORTH_HIGH_PASS("IIR_BUTTERWORTH_12_HP", "Butterworth 12dB/oct HP", false, false, true, false, false, false),
    IIR_18DB_BUTTERWORTH_LOW_PASS("IIR_BUTTERWORTH_18_LP", "Butterworth 18dB/oct LP", false, false, true, false, false, false),
    IIR_18DB_BUTTERWORTH_HIGH_PASS("IIR_BUTTERWORTH_18_HP", "Butterworth 18dB/oct HP", false, false, true, false, false, false),
    IIR_24DB_BUTTERWORTH_LOW_PASS("IIR_BUTTERWORTH_24_LP", "Butterworth 24dB/oct LP", false, false, true, false, false, false),
    IIR_24DB_BUTTERWORTH_HIGH_PASS("IIR_BUTTERWORTH_24_HP", "Butterworth 24dB/oct HP", false, false, true, false, false, false),
    IIR_48DB_BUTTERWORTH_LOW_PASS("IIR_BUTTERWORTH_48_LP", "Butterworth 48dB/oct LP", false, false, true, false, false, false),
    IIR_48DB_BUTTERWORTH_HIGH_PASS("IIR_BUTTERWORTH_48_HP", "Butterworth 48dB/oct HP", false, false, true, false, false, false),
    IIR_12DB_LINKWITZ_RILEY_LOW_PASS("IIR_LINKWITZ_RILEY_12_LP", "Linkwitz-Riley 12dB/oct LP", false, false, true, false, false, false),
    IIR_12DB_LINKWITZ_RILEY_HIGH_PASS("IIR_LINKWITZ_RILEY_12_HP", "Linkwitz-Riley 12dB/oct HP", false, false, true, false, false, false),
    IIR_24DB_LINKWITZ_RILEY_LOW_PASS("IIR_LINKWITZ_RILEY_24_LP", "Linkwitz-Riley 24dB/oct LP", false, false, true, false, false, false),
    IIR_24DB_LINKWITZ_RILEY_HIGH_PASS("IIR_LINKWITZ_RILEY_24_HP", "Linkwitz-Riley 24dB/oct HP", false, false, true, false, false, false),
    IIR_48DB_LINKWITZ_RILEY_LOW_PASS("IIR_LINKWITZ_RILEY_48_LP", "Linkwitz-Riley 48dB/oct LP", false, false, true, false, false, false),
    IIR_48DB_LINKWITZ_RILEY_HIGH_PASS("IIR_LINKWITZ_RILEY_48_HP", "Linkwitz-Riley 48dB/oct HP", false, false, true, false, false, false),
    IIR_96DB_LINKWITZ_RILEY_LOW_PASS("IIR_LINKWITZ_RILEY_96_LP", "Linkwitz-Riley 96dB/oct LP", false, false, true, false, false, false),
    IIR_96DB_LINKWITZ_RILEY_HIGH_PASS("IIR_LINKWITZ_RILEY_96_HP", "Linkwitz-Riley 96dB/oct HP", false, false, true, false, false, false);

    /**
     * Largest finite double, so no finite value can exceed a bound set to it.
     */
    public static final double NO_LIMIT = Double.MAX_VALUE;

    /**
     * Keyed by short code rather than by label, because labels repeat (FIR and IIR both have Low
     * Shelf and High Shelf) while short codes do not; filled only in the static block and read
     * afterwards.
     */
    private static final HashMap<String, EqualizerFilterType> descriptions = new HashMap<>();

    /**
     * Short code such as FIR_LS, used as the key in descriptions.
     */
    private final String description;
    /**
     * Display label such as Low Shelf; not unique across constants.
     */
    private final String asString;
    private final boolean logarithmicQ;
    private final boolean gainControl;
    private final boolean lowFrequencyControl;
    private final boolean lowQControl;
    private final boolean highFrequencyControl;
    private final boolean highQControl;

    static {
        // Runs after all constants exist, so values() is complete; the map declaration must stay
        // above this block because static initializers run in textual order.
        for(EqualizerFilterType f : EqualizerFilterType.values()) {
            // A repeated short code would overwrite the earlier entry, leaving that constant
            // unreachable by lookup, so codes must stay unique.
            descriptions.put(f.getDescription(), f);
        }
    }

    EqualizerFilterType(String description, String asString, boolean logarithmicQ, boolean gainControl, boolean lowFrequencyControl, boolean lowQControl, boolean highFrequencyControl, boolean highQControl) {
        this.description = description;
        this.asString = asString;
        this.logarithmicQ = logarithmicQ;
        this.gainControl = gainControl;
        this.lowFrequencyControl = lowFrequencyControl;
        this.lowQControl = lowQControl;
        this.highFrequencyControl = highFrequencyControl;
        this.highQControl = highQControl;
    }

    /**
     * Returns the short code, the value getFromDescription maps back to this constant.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the display label, which getFromDescription does not accept.
     */
    public String getAsString() { return asString; }

    public boolean hasLogarithmicQ() {
        return logarithmicQ;
    }

    public boolean hasGainControl() {
        return gainControl;
    }

    public boolean hasLowFrequencyControl() {
        return lowFrequencyControl;
    }

    public boolean hasLowQControl() {
        return lowQControl;
    }

    public boolean hasHighFrequencyControl() {
        return highFrequencyControl;
    }

    public boolean hasHighQControl() { return this.highQControl; }

    /**
     * For example FIR_LS gives FIR_LOW_SHELF; any unstored string, including null or a label like
     * Low Shelf, gives null.
     */
    public static EqualizerFilterType getFromDescription(String description) {
        return descriptions.get(description);
    }
}
