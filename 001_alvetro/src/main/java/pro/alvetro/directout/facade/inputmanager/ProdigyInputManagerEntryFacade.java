/*
 * Mirrors one input manager entry as read-only JavaFX properties. Auto-resume, penalty and source
 * come from the entry's value map, and trigger, coherency and silence come from the signal map.
 * Priority is held locally and can be set only from within the package. When the input manager is
 * stereo, setAutoResume and setSource also update the entry with the same number on the
 * complementary pair. For the source, the pair receives the neighbouring channel computed by
 * getComplementarySource. Two flags stop that propagation from bouncing back into an entry that is
 * already being set.
 */
package pro.alvetro.directout.facade.inputmanager;

import java.util.Map;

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

/**
 * Facade for a single entry of the input manager.
 */
public class ProdigyInputManagerEntryFacade {

    /**
     * These are the only two values the entry writes through its setters, aside from silence.
     */
    private ValueFX autoResumeValue;
    private ValueFX sourceValue;

    private final ReadOnlyIntegerWrapper priority;
    private final ReadOnlyIntegerWrapper source;
    private final ReadOnlyBooleanWrapper penalty;
    private final ReadOnlyBooleanWrapper autoResume;

    /**
     * These come from the signal map, not the entry's value map.
     */
    private final ReadOnlyBooleanWrapper trigger;
    private final ReadOnlyBooleanWrapper coherency;
    private final ReadOnlyBooleanWrapper silence;

    private final ProdigyInputManagerFacade inputManagerFacade;
    private final int number;

    /**
     * A flag is false while a stereo propagation is in progress, so a call that comes back to this
     * entry does nothing. Both flags also start false in the two-argument constructor, which makes
     * setAutoResume and setSource no-ops for entries built that way.
     */
    private boolean autoResumeFlag;
    private boolean sourceFlag;

    private ValueFX penaltyValue;
    private ValueFX triggerValue;
    private ValueFX coherencyValue;
    private ValueFX silenceValue;


    /**
     * Leaves every wrapper unbound at 0 or false, and no backing values are assigned.
     */
    public ProdigyInputManagerEntryFacade(
            ProdigyInputManagerFacade inputManagerFacade,
            int number
    ) {
        this.inputManagerFacade = inputManagerFacade;
        this.number = number;

        priority = new ReadOnlyIntegerWrapper();
        source = new ReadOnlyIntegerWrapper();
        penalty = new ReadOnlyBooleanWrapper();
        autoResume = new ReadOnlyBooleanWrapper();
        coherency = new ReadOnlyBooleanWrapper();
        trigger = new ReadOnlyBooleanWrapper();
        silence = new ReadOnlyBooleanWrapper();
    }

    public ProdigyInputManagerEntryFacade(
            ProdigyInputManagerFacade inputManagerFacade,
            int number,
            Map<String, ValueFX> valuesMap,
            Map<String, ValueFX> signalsValuesMap
            ) {
        this(inputManagerFacade, number);

        ValueFX autoResume = valuesMap.get("autoResume");
        ValueFX penalty = valuesMap.get("_penalty");
        ValueFX source = valuesMap.get("source");

        ValueFX trigger = signalsValuesMap.get("_trigger");
        ValueFX coherency = signalsValuesMap.get("_coherency");
        ValueFX silence = signalsValuesMap.get("_silence");

        // Bindings are set up before the flags become true, so the setters only work once every
        // value is bound.
        init(autoResume, penalty, source, trigger, coherency, silence);
        autoResumeFlag = true;
        sourceFlag = true;
    }

    /**
     * Every argument must be non-null, because each one's valueProperty() is called right away to
     * build its binding.
     */
    private void init(
            ValueFX autoResumeValue,
            ValueFX penaltyValue,
            ValueFX sourceValue,
            ValueFX triggerValue,
            ValueFX coherencyValue,
            ValueFX silenceValue
    ) {
        this.autoResumeValue = autoResumeValue;
        // The binding casts the untyped getValue result, so the stored value must be a Boolean.
        this.autoResume.bind(
                Bindings.createBooleanBinding(
                        () -> (Boolean) autoResumeValue.getValue(),
                        autoResumeValue.valueProperty())
        );

        this.penaltyValue = penaltyValue;
        this.penalty.bind(
                Bindings.createBooleanBinding(
                        () -> (Boolean) penaltyValue.getValue(),
                        penaltyValue.valueProperty()
                )
        );

        this.sourceValue = sourceValue;
        source.bind(
                Bindings.createIntegerBinding(
                        () -> (Integer) sourceValue.getValue(),
                        sourceValue.valueProperty()
                )
        );

        this.triggerValue = triggerValue;
        trigger.bind(
                Bindings.createBooleanBinding(
                        () -> (Boolean) triggerValue.getValue(),
                        triggerValue.valueProperty()
                )
        );

        this.coherencyValue = coherencyValue;
        coherency.bind(
                Bindings.createBooleanBinding(
                        () -> (Boolean) coherencyValue.getValue(),
                        coherencyValue.valueProperty()
                )
        );

        this.silenceValue = silenceValue;
        silence.bind(
                Bindings.createBooleanBinding(
                        () -> (Boolean) silenceValue.getValue(),
                        silenceValue.valueProperty()
                )
        );
    }

    public ReadOnlyIntegerProperty priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    /**
     * Package-private, and not backed by a ValueFX, so the change stays local to this object.
     */
    void setPriority(int i) {
        priority.set(i);
    }

    public int getPriority() {
        return priority.get();
    }

    public ReadOnlyBooleanProperty autoResumeProperty() {
        return autoResume.getReadOnlyProperty();
    }

    public void setAutoResume(boolean b) {
        ProdigyInputManagerFacade inputManagerFacade =
                getInputManagerFacade();
        // Trace: auto-resume is false, setAutoResume(true) is called, and the manager is stereo.
        // This entry clears its flag, writes true, then calls the partner entry with the same
        // number. If the partner's pair leads back here, the call finds this entry's flag false
        // and stops. The flag is restored at the end.
        if (autoResumeFlag && isAutoResume() != b) {
            autoResumeFlag = false;
            autoResumeValue.setValue(b);
            if (inputManagerFacade.isStereo()) {
                ProdigyInputManagerEntryFacade inputManagerEntryFacade =
                        inputManagerFacade
                                .getComplementaryPairFacade()
                                .getEntriesUnmodifiable()
                                .get(getNumber());
                // The partner is found by its index in the complementary facade's entry list, so
                // both facades must list their entries at the same positions.
                inputManagerEntryFacade.setAutoResume(b);
            }
            autoResumeFlag = true;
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

    public ReadOnlyIntegerProperty sourceProperty() {
        return source.getReadOnlyProperty();
    }

    public void setSource(int s) {
        ProdigyInputManagerFacade inputManagerFacade =
                getInputManagerFacade();
        // This follows the same guard-and-propagate pattern as setAutoResume. The value-differs
        // check also stops the partner once it already holds the requested source.
        if (sourceFlag && getSource() != s) {
            sourceFlag = false;
            sourceValue.setValue(s);
            if (inputManagerFacade.isStereo()) {
                ProdigyInputManagerEntryFacade inputManagerEntryFacade =
                        inputManagerFacade
                                .getComplementaryPairFacade()
                                .getEntriesUnmodifiable()
                                .get(getNumber());
                // The partner gets the neighbouring channel, not s. It is computed from this
                // entry's source, which was just written.
                inputManagerEntryFacade.setSource(getComplementarySource());
            }
            sourceFlag = true;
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

    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{
                getAutoResumeComponentDomainElementFX(),
                getSourceComponentDomainElementFX()
        };
    }

    public ReadOnlyBooleanProperty silenceProperty() {
        return silence.getReadOnlyProperty();
    }

    /**
     * Unlike the other setters, this writes directly, with no guard flag and no stereo
     * propagation.
     */
    public void setSilenceValue(boolean b) {
        silenceValue.setValue(b);
    }

    public boolean isSilence() {
        return silence.get();
    }

    /**
     * Source is an index into the device's flattened input channel list, and -1 means none.
     * Example: source 10 at channel number 3, in a type of dimension 8, on an even-numbered
     * manager gives 10 - 3 + clamp(4, 1, 8) = 11. On an odd-numbered manager it gives 10 - 3 + 2 =
     * 9.
     */
    public int getComplementarySource() {
        int source = getSource();
        if (source != -1) {
            ChannelInFX channelInFX = inputManagerFacade
                    .getVirtualDeviceFX()
                    .getFlattenChannelInList()
                    .get(source);
            int number = channelInFX.getNumber();
            Long typeId = channelInFX.getTypeId();
            ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(typeId);
            // Even-numbered managers step to the next channel and odd-numbered ones to the
            // previous. At the edges, the clamp keeps the source unchanged: number 8 of 8 going
            // +1, or number 1 going -1.
            int offset = inputManagerFacade.getNumber() % 2 == 0 ? +1 : -1;
            return source - number + MathUtils.clamp(
                    number + offset,
                    1,
                    channelTypeInFX.getDimension()
            );
        }
        return -1;
    }

    /* Getters */

    public ProdigyInputManagerFacade getInputManagerFacade() {
        return inputManagerFacade;
    }

    public int getNumber() {
        return number;
    }
}
