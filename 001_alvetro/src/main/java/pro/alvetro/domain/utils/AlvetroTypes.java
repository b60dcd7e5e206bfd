/*
 * Holds one process-wide mode, GUI or HEADLESS, in a single eagerly created instance; the mode
 * stays null until setType is called.
 */
package pro.alvetro.domain.utils;

public class AlvetroTypes {
    private AlvetroType type;

    private AlvetroTypes() { }

    public AlvetroType getType() {
        return type;
    }

    public void setType(AlvetroType type) {
        this.type = type;
    }

    private static final AlvetroTypes instance = new AlvetroTypes();

    public static AlvetroTypes getInstance() {
        return instance;
    }

    public enum AlvetroType {
        GUI,
        HEADLESS
    }
}
