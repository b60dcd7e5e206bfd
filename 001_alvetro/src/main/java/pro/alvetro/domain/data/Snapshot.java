/*
 * Carries one device snapshot slot: its position, descriptive text, lock flag, creation time, the
 * scope set it covers and the SnapshotData with the stored values. All fields are filled through
 * setters, and no constructor runs extra setup, so scopeSet and data start null.
 */
package pro.alvetro.domain.data;

/**
 * The saved form of one device snapshot slot, as written to project and snapshot files.
 */
public class Snapshot extends LocalDomainElement {

    private int position;
    /**
     * Boxed Boolean, so it can be null as well as true or false, unlike locked.
     */
    private Boolean valid;
    private String name;
    private String description;
    private String author;
    private boolean locked;
    /**
     * GlobalSnapshot refers to a device snapshot by its device project identifier together with
     * this value.
     */
    private long creationTimestamp;
    private SnapshotScopeSet scopeSet;
    private SnapshotData data;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * May return null; unboxing it straight into a boolean throws NullPointerException.
     */
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public SnapshotScopeSet getScopeSet() {
        return scopeSet;
    }

    public void setScopeSet(SnapshotScopeSet scopeSet) {
        this.scopeSet = scopeSet;
    }

    public SnapshotData getData() {
        return data;
    }

    public void setData(SnapshotData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
