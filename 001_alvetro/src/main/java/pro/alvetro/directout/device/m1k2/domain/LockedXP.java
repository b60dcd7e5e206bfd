/*
 * Tracks a set of locked integer indices for a component domain element; lock and unlock add or
 * remove an index, and isLocked tests membership.
 */
package pro.alvetro.directout.device.m1k2.domain;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.domain.data.ComponentDomainElement;

public class LockedXP extends ComponentDomainElement {

    private Set<Integer> locked = new HashSet<>();
    public LockedXP() {
    }

    public void lock(int idx) {
        locked.add(idx);
    }

    public void unlock(int idx) {
        locked.remove(idx);
    }

    public boolean isLocked(int idx) {
        return locked.contains(idx);
    }

    /**
     * Returns the live backing set, so changes made through it alter what isLocked reports.
     */
    public Set<Integer> getLocked() {
        return locked;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
