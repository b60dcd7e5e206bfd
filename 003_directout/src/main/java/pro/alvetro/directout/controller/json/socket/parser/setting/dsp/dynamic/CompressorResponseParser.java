/*
 * Applies one dynamics block's settings, received as a JSON object, to shared Value objects in
 * EventTimeoutBuffer. The constructor resolves a value id for every setting from the map supplied
 * by the array parser, then calls init(). parse walks the object's fields, converts each known one
 * to a boolean, int or double, writes it into the Value found under the matching id and passes
 * that Value back through setValueLowPriority. Compressor, expander and AGC ducking settings all
 * share this one path and differ only in how each field is converted or rounded.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.dynamic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.MathUtils;

public class CompressorResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * These are the field names as they appear in the JSON payload. They serve as switch case
     * labels, so they must stay compile-time constant strings.
     */
    public static final String ENABLED = "enabled";
    public static final String ATTACK = "attack";
    public static final String HOLD = "hold";
    public static final String RATIO = "ratio";
    public static final String RELEASE = "release";
    public static final String THRESHOLD = "threshold";
    public static final String COMP_OUT = "comp_out";
    public static final String DRY_OUT = "dry_out";
    public static final String SIDE_CHAIN = "side_chain_enabled";
    public static final String KEY = "side_chain_key";
    public static final String STEREO = "stereo";
    public static final String GATE_OUT = "gate_out";
    public static final String MODE = "mode";
    public static final String SOFTNESS = "softness";
    public static final String EXP_ENABLED = "exp_enabled";
    public static final String EXP_ATTACK = "exp_attack";
    public static final String EXP_HOLD = "exp_hold";
    public static final String EXP_RATIO = "exp_ratio";
    public static final String EXP_RELEASE = "exp_release";
    public static final String EXP_THRESHOLD = "exp_threshold";
    public static final String EXP_MAX_GAIN = "exp_max_gain";
    public static final String AGC_DUCKING_MODE = "agc_duck_mode";
    public static final String AGC_DUCKING_THRESHOLD = "agc_duck_threshold";
    public static final String AGC_DUCKING_GAIN = "agc_duck_gain";
    public static final String AGC_DUCKING_TARGET_LEVEL = "agc_duck_target_level";
    public static final String AGC_DUCKING_ATTACK = "agc_duck_attack";
    public static final String AGC_DUCKING_HOLD = "agc_duck_hold";
    public static final String AGC_DUCKING_RELEASE = "agc_duck_release";

    /**
     * These are the ids under which each setting's Value is fetched from EventTimeoutBuffer; the
     * constructor assigns them once.
     */
    private final long enabledId;
    private final long ratioId;
    private final long attackId;
    private final long holdId;
    private final long releaseId;
    private final long thresholdId;
    private final long compressedOutputId;
    private final long dryOutputId;
    private final long sideChainId;
    private final long keyId;
    private final long stereoId;
    private final long gateOutputId;
    private final long modeId;
    private final long softnessId;
    private final long expEnabledId;
    private final long expRatioId;
    private final long expAttackId;
    private final long expHoldId;
    private final long expReleaseId;
    private final long expThresholdId;
    private final long expMaxGainId;
    /**
     * The AGC ducking ids are not final because they are assigned only when the map carries
     * agcDuckingMode. Otherwise each keeps the long default of 0, and parse still looks up id 0 if
     * an AGC field arrives.
     */
    private long agcDuckingModeId;
    private long agcDuckingThresholdId;
    private long agcDuckingGainId;
    private long agcDuckingTargetLevelId;
    private long agcDuckingAttackId;
    private long agcDuckingHoldId;
    private long agcDuckingReleaseId;

    public CompressorResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);
        // Every get in this block is unboxed into a long, so a key absent from valuesMap throws
        // NullPointerException and the parser is never built.
        enabledId = valuesMap.get("enabled");
        ratioId = valuesMap.get("ratio");
        attackId = valuesMap.get("attack");
        holdId = valuesMap.get("hold");
        releaseId = valuesMap.get("release");
        thresholdId = valuesMap.get("threshold");
        // The map uses its own camelCase keys, such as compressedOutput, dryOutput, sideChain and
        // key, while the payload names the same settings comp_out, dry_out, side_chain_enabled and
        // side_chain_key.
        compressedOutputId = valuesMap.get("compressedOutput");
        dryOutputId = valuesMap.get("dryOutput");
        sideChainId = valuesMap.get("sideChain");
        keyId = valuesMap.get("key");
        stereoId = valuesMap.get("stereo");
        gateOutputId = valuesMap.get("gateOutput") ;
        modeId = valuesMap.get("mode");
        softnessId = valuesMap.get("softness");
        expEnabledId = valuesMap.get("expEnabled");
        expRatioId = valuesMap.get("expRatio");
        expAttackId = valuesMap.get("expAttack");
        expHoldId = valuesMap.get("expHold");
        expReleaseId = valuesMap.get("expRelease");
        expThresholdId = valuesMap.get("expThreshold");
        expMaxGainId = valuesMap.get("expMaxGain");
        // Only agcDuckingMode is tested. When it is present, the other six AGC keys must be
        // present too, or unboxing fails.
        if (valuesMap.containsKey("agcDuckingMode")) {
            agcDuckingModeId = valuesMap.get("agcDuckingMode");
            agcDuckingThresholdId = valuesMap.get("agcDuckingThreshold");
            agcDuckingGainId = valuesMap.get("agcDuckingGain");
            agcDuckingTargetLevelId = valuesMap.get("agcDuckingTargetLevel");
            agcDuckingAttackId = valuesMap.get("agcDuckingAttack");
            agcDuckingHoldId = valuesMap.get("agcDuckingHold");
            agcDuckingReleaseId = valuesMap.get("agcDuckingRelease");
        }
        init();
    }

    /**
     * There is nothing to set up here, since this parser's only state is the ids assigned in the
     * constructor.
     */
    @Override
    protected void initObjects() {
        // do nothing
    }

    /**
     * Throws IllegalArgumentException when the payload is not a JSON object. Only fields present
     * in the payload change a Value, so a partial object such as {"ratio":4.0} updates the ratio
     * alone and leaves every other setting as it was.
     */
    @Override
    protected void parse(JsonNode payload) {
        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()){
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // There is no default branch: a field name not among the constants above is skipped
            // without error.
            switch (field){
                case ENABLED:
                    boolean ena = jsonNode.asBoolean();
                    // The Value is fetched from EventTimeoutBuffer each time a field is parsed,
                    // not kept in a field of this parser.
                    Value value = EventTimeoutBuffer.getValue(enabledId);
                    value.setValue(ena);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case RATIO:
                    // Ratio, threshold and the compressed, dry and gate output levels are stored
                    // as the full double, with no rounding step.
                    double ratio = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(ratioId);
                    value.setValue(ratio);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case ATTACK:
                    double attack = jsonNode.asDouble();
                    // Attack, hold and release, for both the compressor and the expander, pass
                    // through MathUtils.roundToDecimalDigits with 2 digits before they are stored.
                    // The AGC ducking attack, hold and release further down skip this step.
                    attack = MathUtils.roundToDecimalDigits(attack, 2);
                    value = EventTimeoutBuffer.getValue(attackId);
                    value.setValue(attack);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case HOLD:
                    double hold = jsonNode.asDouble();
                    hold = MathUtils.roundToDecimalDigits(hold, 2);
                    value = EventTimeoutBuffer.getValue(holdId);
                    value.setValue(hold);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case RELEASE:
                    double release = jsonNode.asDouble();
                    release = MathUtils.roundToDecimalDigits(release, 2);
                    value = EventTimeoutBuffer.getValue(releaseId);
                    value.setValue(release);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case THRESHOLD:
                    double thresh = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(thresholdId);
                    value.setValue(thresh);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case COMP_OUT:
                    double comp_out = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(compressedOutputId);
                    value.setValue(comp_out);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case DRY_OUT:
                    double dry_out = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(dryOutputId);
                    value.setValue(dry_out);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SIDE_CHAIN:
                    // Booleans go through Jackson's asBoolean, so a numeric 1 reads as true and 0
                    // as false, besides the JSON literals.
                    boolean side_chain = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(sideChainId);
                    value.setValue(side_chain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                // The key is read with asInt before the conversion below, so a non-numeric key is
                // converted as 0.
                case KEY:
                    int key = jsonNode.asInt();
                    // The stored key is the result of coredToAlvetroIn, not the number received on
                    // the wire.
                    int alvetroKey = devData.getConstants().coredToAlvetroIn(key);
                    value = EventTimeoutBuffer.getValue(keyId);
                    value.setValue(alvetroKey);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case STEREO:
                    boolean stereo = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(stereoId);
                    value.setValue(stereo);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case GATE_OUT:
                    double gateOut = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(gateOutputId);
                    value.setValue(gateOut);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case MODE:
                    // Mode is stored as the int received, with no mapping.
                    int mode = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(modeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SOFTNESS:
                    // Softness is read with asInt, so a fractional value is truncated toward zero;
                    // for example, 2.9 is stored as 2.
                    int stereo1 = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(softnessId);
                    value.setValue(stereo1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_ENABLED:
                    boolean ena1 = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(expEnabledId);
                    value.setValue(ena1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_RATIO:
                    double ratio2 = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(expRatioId);
                    value.setValue(ratio2);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_ATTACK:
                    double attack1 = jsonNode.asDouble();
                    attack1 = MathUtils.roundToDecimalDigits(attack1, 2);
                    value = EventTimeoutBuffer.getValue(expAttackId);
                    value.setValue(attack1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_HOLD:
                    double hold1 = jsonNode.asDouble();
                    hold1 = MathUtils.roundToDecimalDigits(hold1, 2);
                    value = EventTimeoutBuffer.getValue(expHoldId);
                    value.setValue(hold1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_RELEASE:
                    double release1 = jsonNode.asDouble();
                    release1 = MathUtils.roundToDecimalDigits(release1, 2);
                    value = EventTimeoutBuffer.getValue(expReleaseId);
                    value.setValue(release1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_THRESHOLD:
                    double thresh1 = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(expThresholdId);
                    value.setValue(thresh1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case EXP_MAX_GAIN:
                    // Expander max gain is stored as an int, unlike the expander ratio and
                    // threshold above, which keep their doubles.
                    int expMaxGain = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(expMaxGainId);
                    value.setValue(expMaxGain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_MODE:
                    int mode1 = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(agcDuckingModeId);
                    value.setValue(mode1);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_THRESHOLD:
                    // AGC ducking threshold, gain and target level go through asInt, so -12.7 from
                    // the payload is stored as -12, while the AGC attack, hold and release below
                    // stay doubles.
                    int threshold = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(agcDuckingThresholdId);
                    value.setValue(threshold);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_GAIN:
                    int maxGain = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(agcDuckingGainId);
                    value.setValue(maxGain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_TARGET_LEVEL:
                    int targetLevel = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(agcDuckingTargetLevelId);
                    value.setValue(targetLevel);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_ATTACK:
                    // AGC ducking attack, hold and release keep the double exactly as asDouble
                    // returns it, so 12.345 is stored as 12.345.
                    double attackTime = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(agcDuckingAttackId);
                    value.setValue(attackTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_HOLD:
                    double holdTime = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(agcDuckingHoldId);
                    value.setValue(holdTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AGC_DUCKING_RELEASE:
                    double releaseTime = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(agcDuckingReleaseId);
                    value.setValue(releaseTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
