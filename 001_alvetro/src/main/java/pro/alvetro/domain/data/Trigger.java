/*
 * Holds a trigger's type, name, float value and numeric ID, filled through constructors or
 * setters; identity rests only on the ID, which has no setter and so stays fixed after
 * construction.
 */
package pro.alvetro.domain.data;

public class Trigger {

    private String triggerType;

    private String name;

    private float value;

    /**
     * The only field used by equals; the no-argument constructor leaves it at 0.
     */
    private long triggerID;

    public Trigger() {
    }

    public Trigger(long triggerID) {
        this.triggerID = triggerID;
    }

    public Trigger(String triggerType, String name, float value, long triggerID) {
        this.triggerID = triggerID;
        this.triggerType = triggerType;
        this.name = name;
        this.value = value;
    }

    /**
     * Leaves name null until setName is called.
     */
    public Trigger(String triggerType, float value, long triggerID) {
        this.triggerID = triggerID;
        this.triggerType = triggerType;
        this.value = value;
    }

    public Trigger(String triggerType, long triggerID) {
        this.triggerType = triggerType;
        this.triggerID = triggerID;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getName() {
        return name;
    }


    public float getValue() {
        return value;
    }

    public long getTriggerID() {
        return triggerID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Any non-Trigger, including null, is unequal; otherwise only IDs count, so two triggers
        // with ID 5 but different names or values are equal.
        if (!(obj instanceof Trigger toCompare)) {
            return false;
        }

        return toCompare.triggerID == triggerID;
    }
}
