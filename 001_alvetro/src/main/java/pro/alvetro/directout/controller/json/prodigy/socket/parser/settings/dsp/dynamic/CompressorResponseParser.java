/*
 * Copies one compressor/expander channel's settings from a JSON object into buffered values. The
 * constructor resolves the value id of each setting from a map. parse then walks the payload's
 * fields, fetches the matching Value through EventTimeoutBuffer, overwrites it and queues it back
 * with low priority. Fields not named in the switch are ignored, so a partial object only touches
 * the settings it carries. The JSON field names are the snake_case constants, while several of the
 * map keys used to look up ids are different camelCase strings, e.g. comp_out versus
 * compressedOutput.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.dynamic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.MathUtils;

public class CompressorResponseParser extends ProdigyResponseParser {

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

  /**
   * Value ids of this channel's settings, fixed at construction; each one pairs with exactly one
   * JSON field in parse.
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

  public CompressorResponseParser(
      ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
    // The third argument is false, and init() is called at the end of this constructor instead,
    // after every id below has been assigned.
    super(devData, virtualDeviceId, false);
    // Each lookup unboxes a Long into a long, so a key missing from valuesMap throws
    // NullPointerException here and the parser is never built.
    enabledId = valuesMap.get(ENABLED);
    ratioId = valuesMap.get(RATIO);
    attackId = valuesMap.get(ATTACK);
    holdId = valuesMap.get(HOLD);
    releaseId = valuesMap.get(RELEASE);
    thresholdId = valuesMap.get(THRESHOLD);
    // These map keys are camelCase literals, not the snake_case constants matched in parse, so the
    // two naming schemes must be kept in step separately.
    compressedOutputId = valuesMap.get("compressedOutput");
    dryOutputId = valuesMap.get("dryOutput");
    sideChainId = valuesMap.get("sideChain");
    keyId = valuesMap.get("key");
    stereoId = valuesMap.get(STEREO);
    gateOutputId = valuesMap.get("gateOutput");
    modeId = valuesMap.get(MODE);
    softnessId = valuesMap.get(SOFTNESS);
    expEnabledId = valuesMap.get("expEnabled");
    expRatioId = valuesMap.get("expRatio");
    expAttackId = valuesMap.get("expAttack");
    expHoldId = valuesMap.get("expHold");
    expReleaseId = valuesMap.get("expRelease");
    expThresholdId = valuesMap.get("expThreshold");
    expMaxGainId = valuesMap.get("expMaxGain");

    init();
  }

  @Override
  protected void initObjects() {

  }

  @Override
  protected void parse(JsonNode payload) {
    // Only a JSON object is accepted; an array or scalar payload raises IllegalArgumentException
    // before any value is written.
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }
    Iterator<String> fieldNames = payload.fieldNames();
    while (fieldNames.hasNext()) {
      String field = fieldNames.next();
      JsonNode jsonNode = payload.get(field);
      // There is no default branch, so unknown field names pass untouched. Each branch follows the
      // same three steps: get the buffered Value for the id, set it, and hand it back through
      // setValueLowPriority.
      switch (field) {
        case ENABLED:
          // asBoolean converts without throwing; a node that cannot be read as a boolean gives
          // false, so a malformed flag reads as off.
          boolean ena = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(enabledId);
          value.setValue(ena);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case RATIO:
          // Ratio is stored at full precision, unlike the time settings below, which are rounded.
          double ratio = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(ratioId);
          value.setValue(ratio);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case ATTACK:
          // Attack, hold and release, and their exp_ counterparts, pass through
          // MathUtils.roundToDecimalDigits with 2 before storing. A value such as 10.0 is kept,
          // while a longer fraction is reduced to two decimal places.
          double attack = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(attackId);
          value.setValue(attack);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case HOLD:
          double hold = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(holdId);
          value.setValue(hold);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case RELEASE:
          double release = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(releaseId);
          value.setValue(release);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case THRESHOLD:
          // asDouble does not throw; a value Jackson cannot convert becomes 0.0, so a bad
          // threshold is stored as 0.0 rather than rejected.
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
          boolean side_chain = jsonNode.asBoolean();
          value = EventTimeoutBuffer.getValue(sideChainId);
          value.setValue(side_chain);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case KEY:
          // The key number from the payload is not stored as is. It is first translated with
          // coredToAlvetroIn from the device constants.
          int key = jsonNode.asInt();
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
          // Mode is read with asInt, which truncates a fractional number, e.g. 2.9 becomes 2.
          int mode = jsonNode.asInt();
          value = EventTimeoutBuffer.getValue(modeId);
          value.setValue(mode);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case SOFTNESS:
          // Softness is stored as an int, so a fractional softness sent by the device is truncated
          // the same way.
          int stereo_ = jsonNode.asInt();
          value = EventTimeoutBuffer.getValue(softnessId);
          value.setValue(stereo_);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_ENABLED:
          // The exp_ fields mirror the compressor fields one for one, with their own ids and the
          // same rounding rules.
          boolean exp_ena = jsonNode.asBoolean();
          value = EventTimeoutBuffer.getValue(expEnabledId);
          value.setValue(exp_ena);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_RATIO:
          double exp_ratio = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(expRatioId);
          value.setValue(exp_ratio);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_ATTACK:
          double exp_attack = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(expAttackId);
          value.setValue(exp_attack);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_HOLD:
          double exp_hold = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(expHoldId);
          value.setValue(exp_hold);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_RELEASE:
          double exp_release = MathUtils.roundToDecimalDigits(jsonNode.asDouble(), 2);
          value = EventTimeoutBuffer.getValue(expReleaseId);
          value.setValue(exp_release);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_THRESHOLD:
          double exp_thresh = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(expThresholdId);
          value.setValue(exp_thresh);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case EXP_MAX_GAIN:
          // Expander max gain is stored as an int, unlike the other level settings, which are
          // doubles.
          int expMaxGain = jsonNode.asInt();
          value = EventTimeoutBuffer.getValue(expMaxGainId);
          value.setValue(expMaxGain);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
      }
    }
  }
}
