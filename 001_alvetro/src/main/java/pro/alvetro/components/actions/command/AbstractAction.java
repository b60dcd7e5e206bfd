package pro.alvetro.components.actions.command;

import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.domain.data.Trigger;

/**
 * Describes the actual action to be executed whenever an associated trigger is detected.
 */
public abstract class AbstractAction
{
    /**
     * Data members
     */
    protected boolean valid;
    /**
     * Starts enabled and is exposed as a property so controls can bind to it directly.
     */
    protected SimpleBooleanProperty enabled = new SimpleBooleanProperty(true);


    public AbstractAction()
    {
        // Actions start valid until a refresh() or setValid() call clears the flag.
        valid = true;
    }


    /**
     * Returns whether the actual action is enabled or not.
     *
     * @return whether this action is enabled
     */
    public boolean isEnabled()
    {
        return enabled.get();
    }


    /**
     * Returns the associated property object, useful for graphical coupling.
     *
     * @return the internal property object.
     */
    public SimpleBooleanProperty enabledProperty()
    {
        return enabled;
    }


    /**
     * Enables or disables the action.
     *
     * @param enabled flag to enable or disable.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled.set(enabled);
    }


    /**
     * Execute the action's given set of instructions.
     *
     * Each implementation of this abstract class defines the procedure
     * to be executed whenever the given trigger gets detected.
     *
     * @param trigger the detected {@link Trigger} whose
     *                value may or may not affect the final execution
     */
    public abstract void execute(Trigger trigger);


    /**
     * Checks for this action's validity.
     *
     * The operations needed to determine the validity depend on the implementation
     * and are carried out by {@link AbstractAction#refresh()}.
     *
     * @return whether this action is valid or not, according to its current internal setup.
     */
    public boolean isValid()
    {
        // Reports the flag left by the last refresh() or setValid(); nothing is re-checked here.
        return valid;
    }


    /**
     * Forces the validity flag of this action.
     *
     * @param valid flag
     */
    public void setValid(boolean valid)
    {
        // Overrides whatever refresh() computed; the next refresh() may overwrite it again.
        this.valid = valid;
    }


    /**
     * Carries out an internal update of this action's associated set of data
     * and of its validity.
     */
    public abstract void refresh();


    /**
     * Dispatch method for the visitor design pattern.
     *
     * @param visitor this action's visitor
     */
    public abstract void accept(ActionVisitor visitor);


    /**
     * Extracts attributes of this action, if present.
     *
     * Some actions are not identifiable by just their main properties but require additional
     * attributes too, e.g. {@link GlobalSnapshotRecallAction} exposes the id of the snapshot it refers to.
     *
     * If no specific attribute is needed, an empty set of attributes is returned.
     *
     * @return the attributes of this action
     */
    public ActionAttributes retrieveAttributes()
    {
        // A new empty instance on every call, so callers may add attributes without affecting
        // other actions.
        return ActionAttributes.of();
    }


    /**
     * Compares the passed abstract object to the current instance.
     *
     * @param abstractAction the action to compare
     * @return if the given abstract action refers to the current
     *         instance in terms of actual values (channels (ordinals), fields...)
     */
    public abstract boolean isSimilarTo(AbstractAction abstractAction);
}
