/*
 * Base for tasks whose equals and hashCode use only the integer id, so instances with the same id
 * count as one task.
 */
package pro.alvetro.domain.utils;

public abstract class RunOnceRunnable implements Runnable {

    public abstract Integer getRunOnceRunnableId();

    @Override
    public boolean equals(Object o) {
        return o instanceof RunOnceRunnable && ((RunOnceRunnable) o).getRunOnceRunnableId().equals(getRunOnceRunnableId());

    }

    @Override
    public int hashCode() {
        return Integer.hashCode(getRunOnceRunnableId());
    }
}
