/*
 * Represents one scheduled job as four replicated string values: group, key, action description
 * and target description. The constructor looks up each replicated value by its full identifier,
 * passing a default built from the same parts and the "-" placeholder. It then binds the matching
 * inherited property to it. Setters write to the replicated values, and the properties follow
 * through their bindings. delete removes all four values.
 */
package pro.alvetro.domain.utils;

import javafx.beans.binding.Bindings;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;

public class ScheduledJobFacade extends AbstractScheduledJobFacade {

    private static final String EMPTY_DESCRIPTION = "-";

    private static final String JOB_KEY = "job";
    private static final String GROUP_PROPERTY = "group";
    private static final String KEY_PROPERTY = "key";
    private static final String TARGET_DESCRIPTION_PROPERTY = "target_description";
    private static final String ACTION_DESCRIPTION_PROPERTY = "action_description";

    private final ReplicatedValueFX groupRV;
    private final ReplicatedValueFX keyRV;

    private final ReplicatedValueFX actionDescriptionRV;
    private final ReplicatedValueFX targetDescriptionRV;

    ScheduledJobFacade(String groupId, String id) {
        super(id);
        // For groupId "jobs" and id "mix-save" the identifier is "jobs_job_mix-save_group". The
        // default receives groupId separately and "job_mix-save_group" as its own key.
        String groupStringIdentifier = ReplicatedValueKeyUtils.concat(groupId, JOB_KEY, id, GROUP_PROPERTY);
        this.groupRV = ReplicatedValueFX.find(
                groupStringIdentifier, ReplicatedValueFX.buildDefault(groupId, ReplicatedValueKeyUtils.concat(JOB_KEY, id, GROUP_PROPERTY), EMPTY_DESCRIPTION));
        assert groupRV != null;
        // The binding casts the stored value to String, so it must be a String or null. A bound
        // JavaFX property cannot be set directly, which is why setGroup writes to groupRV.
        this.group.bind(Bindings.createStringBinding(() -> (String) groupRV.getValue(), groupRV.valueProperty()));

        // Key, action description and target description follow the same find-then-bind pattern,
        // each with its own property suffix.
        String keyStringIdentifier = ReplicatedValueKeyUtils.concat(groupId, JOB_KEY, id, KEY_PROPERTY);
        this.keyRV = ReplicatedValueFX.find(
                keyStringIdentifier, ReplicatedValueFX.buildDefault(groupId, ReplicatedValueKeyUtils.concat(JOB_KEY, id, KEY_PROPERTY), EMPTY_DESCRIPTION));
        assert keyRV != null;
        this.key.bind(Bindings.createStringBinding(() -> (String) keyRV.getValue(), keyRV.valueProperty()));

        String actionDescriptionStringIdentifier = ReplicatedValueKeyUtils.concat(groupId, JOB_KEY, id, ACTION_DESCRIPTION_PROPERTY);
        this.actionDescriptionRV = ReplicatedValueFX.find(
                actionDescriptionStringIdentifier, ReplicatedValueFX.buildDefault(groupId, ReplicatedValueKeyUtils.concat(JOB_KEY, id, ACTION_DESCRIPTION_PROPERTY), EMPTY_DESCRIPTION));
        assert actionDescriptionRV != null;
        this.actionDescription.bind(Bindings.createStringBinding(() -> (String) actionDescriptionRV.getValue(), actionDescriptionRV.valueProperty()));

        String targetDescriptionStringIdentifier = ReplicatedValueKeyUtils.concat(groupId, JOB_KEY, id, TARGET_DESCRIPTION_PROPERTY);
        this.targetDescriptionRV = ReplicatedValueFX.find(
                targetDescriptionStringIdentifier, ReplicatedValueFX.buildDefault(groupId, ReplicatedValueKeyUtils.concat(JOB_KEY, id, TARGET_DESCRIPTION_PROPERTY), EMPTY_DESCRIPTION));
        assert targetDescriptionRV != null;
        this.targetDescription.bind(Bindings.createStringBinding(() -> (String) targetDescriptionRV.getValue(), targetDescriptionRV.valueProperty()));


    }

    public void setGroup(String group) {
        // The change reaches the group property through the binding made in the constructor.
        this.groupRV.setValue(group);
    }

    public void setKey(String key) {
        this.keyRV.setValue(key);
    }

    public void setTargetDescription(String description) {
        this.targetDescriptionRV.setValue(description);
    }

    public void setActionDescription(String description) {
        this.actionDescriptionRV.setValue(description);
    }

    @Override
    public void delete() {
        // Removes all four replicated values that make up this job.
        groupRV.remove();
        keyRV.remove();
        actionDescriptionRV.remove();
        targetDescriptionRV.remove();
    }
}
