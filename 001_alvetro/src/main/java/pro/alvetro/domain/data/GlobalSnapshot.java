package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.utils.Pair;

/**
 * A named group of device snapshots recalled together. Each snapshot is stored as a pair of the
 * device project identifier and the snapshot creation timestamp; activeList holds, at the same
 * index, whether that snapshot takes part in the recall.
 */
public class GlobalSnapshot extends LocalDomainElement {

    private String name;
    private String author;
    private String description;
    private boolean locked;
    private int position;
    private List<Pair<Long, Long>> snapshots;
    private List<Boolean> activeList;

    public GlobalSnapshot() {
        super();
        snapshots = new ArrayList<>();
        activeList = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Pair<Long, Long>> getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(List<Pair<Long, Long>> snapshots) {
        this.snapshots = snapshots;
    }

    public List<Boolean> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<Boolean> activeList) {
        this.activeList = activeList;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
