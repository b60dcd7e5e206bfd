/*
 * One numbered entry in an input manager's list, exposing read-only properties bound to device
 * values for auto-resume, penalty and source, and to signal values for trigger, coherency and
 * silence, plus a priority held locally. In stereo mode, setAutoResume and setSource mirror each
 * change to the entry with the same number in the complementary pair facade, and a per-entry flag
 * stops the mirrored call from echoing back. getComplementarySource works out the matching channel
 * on the other side of a stereo pair. The two-argument constructor leaves everything unbound and
 * both flags false, so its auto-resume and source setters do nothing.
 */
package pro.alvetro.directout.facade.inputmanager;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.utils.MathUtils;

public class ProdigyInputManagerEntryFacade {

    private ValueFX autoResumeValue;
    private ValueFX sourceValue;
    private final ReadOnlyIntegerWrapper priority;
    private final ReadOnlyIntegerWrapper source;
    private final ReadOnlyBooleanWrapper penalty;
    private final ReadOnlyBooleanWrapper autoResume;
    private final ReadOnlyBooleanWrapper trigger;
    private final ReadOnlyBooleanWrapper coherency;
    private final ReadOnlyBooleanWrapper silence;
    private final ProdigyInputManagerFacade inputManagerFacade;
    private final int number;
    /**
     * This is the re-entrancy guard for setAutoResume: it is false while a change propagates to
     * the pair, and it is also false for entries built with the short constructor.
     */
    private boolean autoResumeFlag;
    private boolean sourceFlag;
    private ValueFX penaltyValue;
    private ValueFX triggerValue;
    private ValueFX coherencyValue;
    private ValueFX silenceValue;

    public ProdigyInputManagerEntryFacade(ProdigyInputManagerFacade inputManagerFacade, int number) {
        this.inputManagerFacade = inputManagerFacade;
        this.number = number;
        this.priority = new ReadOnlyIntegerWrapper();
        this.source = new ReadOnlyIntegerWrapper();
        this.penalty = new ReadOnlyBooleanWrapper();
        this.autoResume = new ReadOnlyBooleanWrapper();
        this.coherency = new ReadOnlyBooleanWrapper();
        this.trigger = new ReadOnlyBooleanWrapper();
        this.silence = new ReadOnlyBooleanWrapper();
    }

    /**
     * This constructor reads "autoResume", "_penalty" and "source" from valuesMap, and "_trigger",
     * "_coherency" and "_silence" from signalsValuesMap. init calls valueProperty() on each one,
     * so all six must be present.
     */
    public ProdigyInputManagerEntryFacade(ProdigyInputManagerFacade inputManagerFacade, int number, Map<String, ValueFX> valuesMap, Map<String, ValueFX> signalsValuesMap) {
        this(inputManagerFacade, number);

        ValueFX autoResume = valuesMap.get("autoResume");
        ValueFX penalty = valuesMap.get("_penalty");
        ValueFX source = valuesMap.get("source");
        ValueFX triggerValue = signalsValuesMap.get("_trigger");
        ValueFX coherencyValue = signalsValuesMap.get("_coherency");
        ValueFX silenceValue = signalsValuesMap.get("_silence");
        init(autoResume, penalty, source, triggerValue, coherencyValue, silenceValue);

        // The guards are enabled only after every value is bound.
        this.autoResumeFlag = true;
        this.sourceFlag = true;

    }

    private void init(ValueFX autoResumeValue, ValueFX penaltyValue, ValueFX sourceValue, ValueFX triggerValue,
                      ValueFX coherencyValue, ValueFX silenceValue) {
        this.autoResumeValue = autoResumeValue;
        this.autoResume.bind(Bindings.createBooleanBinding(() -> (Boolean) autoResumeValue.getValue(), autoResumeValue.valueProperty()));

        this.penaltyValue = penaltyValue;
        this.penalty.bind(Bindings.createBooleanBinding(() -> (Boolean) penaltyValue.getValue(), penaltyValue.valueProperty()));

        this.sourceValue = sourceValue;
        this.source.bind(Bindings.createIntegerBinding(() -> (Integer) sourceValue.getValue(), sourceValue.valueProperty()));

        this.triggerValue = triggerValue;
        this.trigger.bind(Bindings.createBooleanBinding(() -> (Boolean) triggerValue.getValue(), triggerValue.valueProperty()));

        this.coherencyValue = coherencyValue;
        this.coherency.bind(Bindings.createBooleanBinding(() -> (Boolean) coherencyValue.getValue(), coherencyValue.valueProperty()));

        this.silenceValue = silenceValue;
        this.silence.bind(Bindings.createBooleanBinding(() -> (Boolean) silenceValue.getValue(), silenceValue.valueProperty()));
    }

    public ReadOnlyIntegerProperty priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    /**
     * This is package-private; priority has no backing device value and is set only from within
     * this package.
     */
    void setPriority(int priority) {
        this.priority.set(priority);
    }

    public int getPriority() {
        return priority.get();
    }

    public ReadOnlyBooleanProperty autoResumeProperty() {
        return autoResume.getReadOnlyProperty();
    }

    public void setAutoResume(boolean autoResume) {
        ProdigyInputManagerFacade inputManagerFacade = getInputManagerFacade();
        // Example: setting true on a stereo entry clears its flag, writes the value, and calls the
        // partner entry, which writes its own value; any call back into this entry returns at once
        // because the flag is false. The flag is restored afterwards. Writing a value equal to the
        // current one is skipped.
        if (autoResumeFlag && isAutoResume() != autoResume) {
            this.autoResumeFlag = false;
            this.autoResumeValue.setValue(autoResume);
            if (inputManagerFacade.isStereo()) {
                inputManagerFacade.getComplementaryPairFacade().getEntriesUnmodifiable().get(getNumber()).
                        setAutoResume(autoResume);
            }
            this.autoResumeFlag = true;
        }
    }

    public boolean isAutoResume() {
        return autoResume.get();
    }

    public ReadOnlyBooleanProperty penaltyProperty() {
        return penalty.getReadOnlyProperty();
    }

    public boolean isPenalty() {
        return penalty.get();
    }

    public void setPenalty(boolean penalty) {
        this.penaltyValue.setValue(penalty);
    }

    public ReadOnlyIntegerProperty sourceProperty() {
        return source.getReadOnlyProperty();
    }

    /**
     * The partner's source is computed after the new value is written, so it is derived from the
     * new source.
     */
    public void setSource(int source) {
        ProdigyInputManagerFacade inputManagerFacade = getInputManagerFacade();
        if (sourceFlag && getSource() != source) {
            this.sourceFlag = false;
            this.sourceValue.setValue(source);
            if (inputManagerFacade.isStereo()) {
                inputManagerFacade.getComplementaryPairFacade().getEntriesUnmodifiable().get(getNumber()).
                        setSource(getComplementarySource());
            }
            this.sourceFlag = true;
        }
    }

    /**
     * The explicit pair is passed swapped, so the partner receives (complementarySource, source);
     * its echo back is stopped by this entry's cleared flag.
     */
    public void setSource(int source, int complementarySource) {
        ProdigyInputManagerFacade inputManagerFacade = getInputManagerFacade();
        if (sourceFlag && getSource() != source) {
            this.sourceFlag = false;
            this.sourceValue.setValue(source);
            if (inputManagerFacade.isStereo()) {
                inputManagerFacade.getComplementaryPairFacade().getEntriesUnmodifiable().get(getNumber()).
                        setSource(complementarySource, source);
            }
            this.sourceFlag = true;
        }
    }

    public int getSource() {
        return source.get();
    }

    public ReadOnlyBooleanProperty triggerProperty() {
        return trigger.getReadOnlyProperty();
    }

    public boolean isTrigger() {
        return trigger.get();
    }

    public ReadOnlyBooleanProperty coherencyProperty() {
        return coherency.getReadOnlyProperty();
    }

    public boolean isCoherent() {
        return coherency.get();
    }

    public ValueFX getAutoResumeComponentDomainElementFX() {
        return autoResumeValue;
    }

    public ValueFX getSourceComponentDomainElementFX() {
        return sourceValue;
    }

    /**
     * Only auto-resume and source are returned, in that order.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX[] { getAutoResumeComponentDomainElementFX(), getSourceComponentDomainElementFX() };
    }

    public ReadOnlyBooleanProperty silenceProperty() {
        return silence.getReadOnlyProperty();
    }

    public void setSilenceValue(boolean silence) {
        this.silenceValue.setValue(silence);
    }

    public boolean isSilence() {
        return silence.get();
    }

    /**
     * A source of -1 means no source and is returned unchanged. Otherwise the source is an index
     * into the flattened input list. Generator-type channels use a dimension of 8 instead of their
     * type's dimension.
     */
    public int getComplementarySource() {
        int source = getSource();
        if (source != -1) {
            ChannelInFX channelInFX = inputManagerFacade.getVirtualDeviceFX().getFlattenChannelInList().get(source);
            int number = channelInFX.getNumber();
            Long typeId = channelInFX.getTypeId();
            ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(typeId);
            int dimension;
            if (Objects.equals(channelTypeInFX.getName(), "GENERATOR")) {
                dimension = 8;
            } else {
                dimension = channelTypeInFX.getDimension();
            }

            // An even-numbered owning facade looks one channel up and an odd-numbered one looks
            // one channel down.
            int offset = inputManagerFacade.getNumber() % 2 == 0 ? 1 : -1;
            // Example: source index 10, channel number 3, dimension 8 and an even facade give 10 -
            // 3 + clamp(4, 1, 8) = 11. With channel number 8 and offset +1, the clamp keeps the
            // result at 8, so the source itself is returned.
            return source - number + MathUtils.clamp(number + offset, 1, dimension);
        }
        return -1;
    }

    public ProdigyInputManagerFacade getInputManagerFacade() {
        return inputManagerFacade;
    }

    public int getNumber() {
        return number;
    }
}
