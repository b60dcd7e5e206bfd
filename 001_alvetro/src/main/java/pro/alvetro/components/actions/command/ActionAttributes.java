package pro.alvetro.components.actions.command;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Composed attributes retriever.
 *
 * This class flags some fields of an action as part of a "composed"
 * identifier.
 *
 * Check the {@link pro.alvetro.components.actions.command.AbstractAction#retrieveAttributes()}
 * method for more details.
 *
 */
public class ActionAttributes
{
    /**
     * Commonly referenced keys
     */
    public static final String PROJECT_ID = "projectID";
    public static final String SNAPSHOT_ORDINAL = "snapshotOrdinal";
    public static final String GLOBAL_SNAPSHOT_ID = "globalSnapshotID";


    /**
     * Set attributes
     */
    private final Map<String, Object> attributes;


    /**
     * Utility constructor.
     *
     * Used to initialize required data structures only.
     */
    private ActionAttributes()
    {
        attributes = new HashMap<>();
    }


    /**
     * Builds a custom instance of attributes grouping.
     *
     * @param attributes        list of attributes
     * @param values            value of such attributes
     * @return the actual instance, or {@code null} if the two arrays differ in length
     */
    public static ActionAttributes of(String[] attributes, Object[] values)
    {
        // Mismatched lengths give null rather than a partial pairing, e.g. two names with one
        // value; callers must check for it.
        if (!(attributes.length == values.length)) return null;

        ActionAttributes actionAttributes = new ActionAttributes();
        for (int i = 0; i < attributes.length; i++)
        {
            // Names and values pair by index; a name repeated in the array keeps its later value.
            actionAttributes.set(attributes[i], values[i]);
        }

        return actionAttributes;
    }



    /**
     * Utility overloading for the method above.
     *
     * @return an instance without attributes
     */
    public static ActionAttributes of()
    {
        return new ActionAttributes();
    }


    /**
     * Overwrites or initializes an attribute.
     *
     * @param attribute     the actual attribute name
     * @param value         the value to associate
     */
    public void set(String attribute, Object value)
    {
        // Replaces any earlier value under the same name; null values are stored as given.
        attributes.put(attribute, value);
    }


    /**
     * Compares this {@code ActionAttributes} internal values to another one.
     *
     * Both instances must hold the same number of attributes, with equal values
     * for every key of the current one.
     *
     * @param other instance to compare
     * @return whether or not the given instance has the same attributes.
     */
    public boolean compareTo(ActionAttributes other)
    {
        // Equal sizes plus matching values for every key here; a key absent from other reads as
        // null there, so it matches a null value here.
        if (!(other.attributes.size() == this.attributes.size())) return false;

        for (String thisAttr : this.attributes.keySet())
        {
            if (!Objects.equals(other.attributes.get(thisAttr), this.attributes.get(thisAttr)))
            {
                return false;
            }
        }
        return true;
    }


}
