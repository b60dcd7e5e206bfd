/*
 * Singleton that holds one shared ITask, replaced by setITask; getiTask returns null until one is
 * set.
 */
package pro.alvetro.components.presentation.util.manager;

public class TaskManager {

    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    private ITask iTask;

    public ITask getiTask() {
        return iTask;
    }

    public void setITask(ITask newITask) {
        iTask = newITask;
    }

}
