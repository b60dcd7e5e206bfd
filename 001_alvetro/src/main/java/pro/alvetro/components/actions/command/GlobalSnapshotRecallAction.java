package pro.alvetro.components.actions.command;

import javafx.concurrent.Task;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.data.Trigger;
import pro.alvetro.domain.utils.Executor;

/**
 * Executes a global snapshot recall.
 *
 */
public class GlobalSnapshotRecallAction extends AbstractAction
{
    /**
     * Data members
     */
    private final long globalSnapID;
    private GlobalSnapshotFX globalSnapshotFX;


    /**
     * Creates a new action for global snapshot recall.
     *
     * @param globalSnapID  the id of the related global snapshot
     */
    public GlobalSnapshotRecallAction(long globalSnapID)
    {
        super();
        this.globalSnapID = globalSnapID;
        // Resolved at construction so toString() and isValid() work before the first execute(); an
        // unknown id leaves the action invalid.
        refresh();
    }


    /**
     * @return the id of the underlying global snapshot.
     */
    public long getGlobalSnapID()
    {
        return this.globalSnapID;
    }


    /**
     * Recalls the {@link GlobalSnapshotFX} identified by {@link GlobalSnapshotRecallAction#globalSnapID}.
     * The recall task is obtained from the {@link TaskManager} and submitted to the executor.
     */
    @Override
    public void execute(Trigger trigger)
    {
        // Cleared first so a failed lookup keeps no reference to a snapshot no longer in the
        // project.
        globalSnapshotFX = null;
        refresh();

        if (!valid) return;

        // get a fresh task and submit it
        Task task = TaskManager.getInstance().getiTask().recallGlobalSnapshot(globalSnapshotFX, true);
        Executor.getExecutor().submit(task);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Needs the snapshot from a successful refresh(); after a failed lookup it is null.
        return "GLOBAL SNAPSHOT RECALL: " + globalSnapshotFX.getName() + " ( " + globalSnapshotFX.getAuthor() + " )";
    }


    /**
     * Update the {@link GlobalSnapshotRecallAction#globalSnapshotFX}, by finding the matching one in the current open {@link ProjectFX}
     */
    @Override
    public void refresh()
    {
        // invalid unless a matching snapshot is found
        this.valid = false;

        // Linear scan; the first snapshot with a matching id wins.
        for (GlobalSnapshotFX gs : ProjectFX.getInstance().getGlobalSnapshotList())
        {
            if (gs.getIdentifier() == this.globalSnapID)
            {
                // match: keep the fx object and re-set flag
                this.globalSnapshotFX = gs;
                this.valid = true;
                break;
            }
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(ActionVisitor visitor)
    {
        visitor.visit(this);
    }


    /**
     * Extract attributes.
     *
     * @return the computed attributes
     */
    @Override
    public ActionAttributes retrieveAttributes()
    {
        // The id is boxed to a Long, so compareTo() matches only attributes holding a Long of the
        // same value.
        return ActionAttributes.of(
                new String[] { ActionAttributes.GLOBAL_SNAPSHOT_ID },
                new Object[] { globalSnapID }
        );
    }


    /**
     * Compares the passed abstract object to {@code this}.
     *
     * @param abstractAction the action to compare
     * @return if the given abstract action refers to the same global snapshot
     */
    @Override
    public boolean isSimilarTo(AbstractAction abstractAction)
    {
        if (this == abstractAction) return true;
        if (abstractAction == null || getClass() != abstractAction.getClass()) return false;
        final GlobalSnapshotRecallAction that = (GlobalSnapshotRecallAction) abstractAction;
        // Only the snapshot id counts; the resolved snapshot object is ignored.
        return globalSnapID == that.globalSnapID;
    }
}
