/*
 * Parses the custom-filter settings object of one FIR equalizer and writes each recognised field
 * into its Value in EventTimeoutBuffer. The constructor looks up one value id per field in
 * valuesMap. parse walks the object's fields, converts each with the matching Jackson accessor and
 * stores it back with low priority. The points field carries a digest rather than the data: a
 * changed digest either clears the stored points when it is empty or queues a low-priority
 * GetFirEqCustomPoints command for this equalizer index. Fields without a case are skipped.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.custom;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GetFirEqCustomPoints;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FirCustomFilterResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String POINTS = "points";
    public static final String SMOOTHING = "smoothing";
    public static final String CONTRIBUTION = "contribution";
    public static final String INVERTED = "inverted";
    public static final String GAIN = "gain";
    public static final String MAX_BOOST = "max_boost";
    public static final String LOW_FREQUENCY = "low_frequency";
    public static final String HIGH_FREQUENCY = "high_frequency";
    public static final String LOW_ECF = "low_ecf";
    public static final String HIGH_ECF = "high_ecf";
    public static final String BYPASS_LOW_LIMIT = "bypass_low_limit";
    public static final String BYPASS_HIGH_LIMIT = "bypass_high_limit";
    public static final String PLOT = "plot";

    /**
     * This equalizer index is sent with GetFirEqCustomPoints when a new, non-empty points digest
     * arrives.
     */
    private final int eqIdx;
    /**
     * This Value holds the last stored digest, and parse compares each incoming digest against it
     * to decide whether anything needs doing.
     */
    private final long pointsDigestId;
    /**
     * The points Value is written directly by parse only when the incoming digest is empty.
     */
    private final long pointsId;
    private final long smoothingId;
    private final long contributionId;
    private final long invertedId;
    private final long gainId;
    private final long maxBoostId;
    private final long lowFrequencyId;
    private final long highFrequencyId;
    private final long lowEdgeCorrectionId;
    private final long highEdgeCorrectionId;
    private final long bypassLowLimitId;
    private final long bypassHighLimitId;
    private final long plotId;

    public FirCustomFilterResponseParser(ASMDevData devData,
                                         long virtualDeviceId,
                                         Map<String, Long> valuesMap,
                                         int eqIdx) {
        super(devData, virtualDeviceId);
        this.eqIdx = eqIdx;

        // points are reported as a digest; the full data is fetched separately
        pointsDigestId = valuesMap.get("pointsDigest").longValue();
        // Every key read here must be present, because a missing one makes longValue throw
        // NullPointerException and construction fails.
        pointsId = valuesMap.get("points").longValue();
        smoothingId = valuesMap.get("smoothing").longValue();
        contributionId = valuesMap.get("contribution").longValue();
        invertedId = valuesMap.get("inverted").longValue();
        gainId = valuesMap.get("gain").longValue();
        maxBoostId = valuesMap.get("maxBoost").longValue();
        lowFrequencyId = valuesMap.get("lowFrequency").longValue();
        highFrequencyId = valuesMap.get("highFrequency").longValue();
        lowEdgeCorrectionId = valuesMap.get("lowEdgeCorrection").longValue();
        highEdgeCorrectionId = valuesMap.get("highEdgeCorrection").longValue();
        bypassLowLimitId = valuesMap.get("bypassLowLimit").longValue();
        bypassHighLimitId = valuesMap.get("bypassHighLimit").longValue();
        plotId = valuesMap.get("plot").longValue();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            // The check runs before iteration, so a malformed payload changes no Value and queues
            // no command.
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // The id fields pair one-to-one with the field constants, with low_ecf and high_ecf
            // feeding the low and high edge-correction ids.
            switch (field) {
                case POINTS:
                    // asText gives the digest string. An unchanged digest ends the case at once,
                    // so no Value is written and no command is queued.
                    String pointsDigest = jsonNode.asText();
                    Value readOnlyDigest = EventTimeoutBuffer.getValue(pointsDigestId);

                    // Example: with "a1" stored, an incoming "a1" breaks here, an incoming "b2"
                    // goes on to the fetch branch, and an incoming "" clears the points. An empty
                    // digest that is already stored is caught by this equality test first.
                    if (Objects.equals(pointsDigest, readOnlyDigest.getValue())) {
                        break;
                    }

                    // With nothing to fetch, the empty digest is stored and the points Value is
                    // set to CustomFilterParserUtils.fromBase64(null), without sending any
                    // command.
                    if (pointsDigest.isEmpty()) {
                        // points are empty
                        Value dataDigestValue = EventTimeoutBuffer.getValue(pointsDigestId);
                        dataDigestValue.setValue(pointsDigest);
                        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);

                        Value dataValue = EventTimeoutBuffer.getValue(pointsId);
                        dataValue.setValue(CustomFilterParserUtils.fromBase64(null));
                        EventTimeoutBuffer.setValueLowPriority(dataValue);
                    } else {
                        // A new non-empty digest queues GetFirEqCustomPoints with eqIdx and the
                        // digest. This branch leaves the stored digest unchanged, so if the same
                        // digest arrives again before the stored one is updated, the command is
                        // queued again.
                        ASMController<ASMDevData> asmController = getController();
                        asmController.getCommandInvoker().addLowPriorityCommand(asmController, new GetFirEqCustomPoints(asmController, eqIdx, pointsDigest));
                    }
                    break;
                case SMOOTHING:
                    // Smoothing is the only integer field. asInt truncates a fractional node, so
                    // 2.7 becomes 2.
                    int smoothing = jsonNode.asInt();
                    Value smoothingValue = EventTimeoutBuffer.getValue(smoothingId);
                    smoothingValue.setValue(smoothing);
                    EventTimeoutBuffer.setValueLowPriority(smoothingValue);
                    break;
                case CONTRIBUTION:
                    // Contribution, gain, max boost, the frequencies and the edge corrections are
                    // read as doubles with asDouble, which yields 0.0 for a node it cannot
                    // convert.
                    double contribution = jsonNode.asDouble();
                    Value contributionValue = EventTimeoutBuffer.getValue(contributionId);
                    contributionValue.setValue(contribution);
                    EventTimeoutBuffer.setValueLowPriority(contributionValue);
                    break;
                case INVERTED:
                    // The boolean fields (inverted, both bypass limits and plot) use asBoolean,
                    // which returns Jackson's coerced result for a non-boolean node instead of
                    // failing.
                    boolean inverted = jsonNode.asBoolean();
                    Value invertedValue = EventTimeoutBuffer.getValue(invertedId);
                    invertedValue.setValue(inverted);
                    EventTimeoutBuffer.setValueLowPriority(invertedValue);
                    break;
                case GAIN:
                    double gain = jsonNode.asDouble();
                    Value gainValue = EventTimeoutBuffer.getValue(gainId);
                    gainValue.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(gainValue);
                    break;
                case MAX_BOOST:
                    double maxBoost = jsonNode.asDouble();
                    Value maxBoostValue = EventTimeoutBuffer.getValue(maxBoostId);
                    maxBoostValue.setValue(maxBoost);
                    EventTimeoutBuffer.setValueLowPriority(maxBoostValue);
                    break;
                case LOW_FREQUENCY:
                    double lowFreq = jsonNode.asDouble();
                    Value lowFreqValue = EventTimeoutBuffer.getValue(lowFrequencyId);
                    lowFreqValue.setValue(lowFreq);
                    EventTimeoutBuffer.setValueLowPriority(lowFreqValue);
                    break;
                case HIGH_FREQUENCY:
                    double highFreq = jsonNode.asDouble();
                    Value highFreqValue = EventTimeoutBuffer.getValue(highFrequencyId);
                    highFreqValue.setValue(highFreq);
                    EventTimeoutBuffer.setValueLowPriority(highFreqValue);
                    break;
                case LOW_ECF:
                    double lowHcf = jsonNode.asDouble();
                    Value lowHcfValue = EventTimeoutBuffer.getValue(lowEdgeCorrectionId);
                    lowHcfValue.setValue(lowHcf);
                    EventTimeoutBuffer.setValueLowPriority(lowHcfValue);
                    break;
                case HIGH_ECF:
                    double highEcf = jsonNode.asDouble();
                    Value highEcfValue = EventTimeoutBuffer.getValue(highEdgeCorrectionId);
                    highEcfValue.setValue(highEcf);
                    EventTimeoutBuffer.setValueLowPriority(highEcfValue);
                    break;
                case BYPASS_LOW_LIMIT:
                    boolean bypassLowLimit = jsonNode.asBoolean();
                    Value bypassLowLimitValue = EventTimeoutBuffer.getValue(bypassLowLimitId);
                    bypassLowLimitValue.setValue(bypassLowLimit);
                    EventTimeoutBuffer.setValueLowPriority(bypassLowLimitValue);
                    break;
                case BYPASS_HIGH_LIMIT:
                    boolean bypassHighLimit = jsonNode.asBoolean();
                    Value bypassHighLimitValue = EventTimeoutBuffer.getValue(bypassHighLimitId);
                    bypassHighLimitValue.setValue(bypassHighLimit);
                    EventTimeoutBuffer.setValueLowPriority(bypassHighLimitValue);
                    break;
                case PLOT:
                    boolean plot = jsonNode.asBoolean();
                    Value plotValue = EventTimeoutBuffer.getValue(plotId);
                    plotValue.setValue(plot);
                    EventTimeoutBuffer.setValueLowPriority(plotValue);
                    break;
            }
        }
    }
}
