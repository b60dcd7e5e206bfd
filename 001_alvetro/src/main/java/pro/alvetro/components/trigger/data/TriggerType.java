package pro.alvetro.components.trigger.data;

/**
 * Kind of value a matching rule carries. Rules, configurations and combo boxes hold the
 * description string, so existing descriptions must stay stable.
 */
public enum TriggerType {

    BOOLEAN("BOOLEAN"),
    CMD("CMD"),
    FLOAT("FLOAT");

    private final String description;

    TriggerType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
