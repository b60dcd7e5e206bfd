/*
 * Describes the snapshot slots given to each virtual device: the target name "snapshot", 99 slots
 * and a default value for each of ten properties. DomainFactory creates one Value per slot and
 * property from it.
 */
package pro.alvetro.domain.factory;

import java.util.HashMap;
import java.util.Map;

public class SnapshotValueConfiguration {

    /**
     * DomainFactory gives the snapshot Values targetOrdinal 0 through 98.
     */
    public final static int SNAPSHOT_COUNT = 99;
    public final static String SNAPSHOT_NAME = "snapshot";

    public final static String PROPERTY_POSITION = "position";
    public final static String PROPERTY_VALID = "valid";
    public final static String PROPERTY_NAME = "name";
    public final static String PROPERTY_DESCRIPTION = "description";
    public final static String PROPERTY_AUTHOR = "author";
    public final static String PROPERTY_LOCKED = "locked";
    public final static String PROPERTY_SCOPE = "scope";
    public final static String PROPERTY_DATA = "data";
    public final static String PROPERTY_CREATIONTIMESTAMP = "creationTimestamp";
    public final static String PROPERTY_COMPLIANT = "compliant";

    /**
     * The null defaults for scope and data are still stored as map entries, since HashMap accepts
     * null values, so those keys still produce Values.
     */
    public final static Integer PROPERTY_POSITION_DEFAULT = -1;
    public final static Boolean PROPERTY_VALID_DEFAULT = false;
    public final static String PROPERTY_NAME_DEFAULT = "";
    public final static String PROPERTY_DESCRIPTION_DEFAULT = "";
    public final static String PROPERTY_AUTHOR_DEFAULT = "";
    public final static Boolean PROPERTY_LOCKED_DEFAULT = false;
    public final static Object PROPERTY_SCOPE_DEFAULT = null;
    public final static Object PROPERTY_DATA_DEFAULT = null;
    public final static Long PROPERTY_CREATIONTIMESTAMP_DEFAULT = 0L;
    public final static Boolean PROPERTY_COMPLIANT_DEFAULT = true;

    private final String name;
    private final int count;
    private final Map<String, Object> properties;

    /**
     * Each instance builds its own map, filled with the ten defaults.
     */
    public SnapshotValueConfiguration() {
        this.name = SNAPSHOT_NAME;
        this.count = SNAPSHOT_COUNT;
        this.properties = new HashMap<>();

        properties.put(PROPERTY_POSITION, PROPERTY_POSITION_DEFAULT);
        properties.put(PROPERTY_VALID, PROPERTY_VALID_DEFAULT);
        properties.put(PROPERTY_NAME, PROPERTY_NAME_DEFAULT);
        properties.put(PROPERTY_DESCRIPTION, PROPERTY_DESCRIPTION_DEFAULT);
        properties.put(PROPERTY_AUTHOR, PROPERTY_AUTHOR_DEFAULT);
        properties.put(PROPERTY_LOCKED, PROPERTY_LOCKED_DEFAULT);
        properties.put(PROPERTY_SCOPE, PROPERTY_SCOPE_DEFAULT);
        properties.put(PROPERTY_DATA, PROPERTY_DATA_DEFAULT);
        properties.put(PROPERTY_CREATIONTIMESTAMP, PROPERTY_CREATIONTIMESTAMP_DEFAULT);
        properties.put(PROPERTY_COMPLIANT, PROPERTY_COMPLIANT_DEFAULT);

    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes alter this instance.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

}
