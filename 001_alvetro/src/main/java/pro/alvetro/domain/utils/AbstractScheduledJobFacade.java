/*
 * Base for scheduled-job facades whose group, key, action and target text live in read-only string
 * wrappers that subclasses fill. toString renders group, action and target as one line, and
 * compareTo orders jobs by that text.
 */
package pro.alvetro.domain.utils;

import javafx.beans.property.ReadOnlyStringWrapper;

public abstract class AbstractScheduledJobFacade extends BaseFacade implements Comparable<AbstractScheduledJobFacade> {

    protected final ReadOnlyStringWrapper group = new ReadOnlyStringWrapper();
    protected final ReadOnlyStringWrapper key = new ReadOnlyStringWrapper();
    protected final ReadOnlyStringWrapper actionDescription = new ReadOnlyStringWrapper();
    protected final ReadOnlyStringWrapper targetDescription = new ReadOnlyStringWrapper();

    /**
     * The constructor is package-private, so only subclasses in this package can extend the class.
     */
    AbstractScheduledJobFacade(String id) {
        super(id);
    }

    public String getGroup() {
        return group.get();
    }

    public ReadOnlyStringWrapper groupProperty() {
        return group;
    }

    public String getKey() {
        return key.get();
    }

    public ReadOnlyStringWrapper keyProperty() {
        return key;
    }

    public String getTargetDescription() {
        return targetDescription.get();
    }

    public ReadOnlyStringWrapper targetDescriptionProperty() {
        return targetDescription;
    }

    public String getActionDescription() {
        return actionDescription.get();
    }

    public ReadOnlyStringWrapper actionDescriptionProperty() {
        return actionDescription;
    }

    @Override
    public String toString() {
        String groupString = group.get();
        String actionString = actionDescription.get();
        String targetString = targetDescription.get();
        // Produces text such as "[A] run: x"; an unset wrapper prints as "null".
        return "[" + groupString + "] " + actionString + ": " + targetString;
    }

    @Override
    public int compareTo(AbstractScheduledJobFacade o) {
        // A null argument sorts before any job; otherwise, jobs with identical group, action and
        // target compare equal even if their ids differ.
        if (o == null) return 1;
        return this.toString().compareTo(o.toString());
    }
}
