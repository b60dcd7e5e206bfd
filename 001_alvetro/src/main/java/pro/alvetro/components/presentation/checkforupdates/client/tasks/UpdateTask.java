/*
 * Runs the application update for one version in the background through
 * CheckForUpdateUtil.updateApplication and logs the task's lifecycle.
 */
package pro.alvetro.components.presentation.checkforupdates.client.tasks;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;

@Deprecated
public class UpdateTask extends Task<Void> 
{
    private final Application version;

    public UpdateTask(final Application version)
    {
        super();
        this.version = version;

        // Called on each state change; it only logs, mapping SCHEDULED, RUNNING and SUCCEEDED to
        // info messages and FAILED or CANCELLED to a warning.
        this.stateProperty().addListener((observable, oldValue, newValue) -> 
        {
            switch (newValue)
            {
                case SCHEDULED:
                    LogManager.getLogger().info("UpdateTask STARTED");
                    break;
                case RUNNING:
                    LogManager.getLogger().info("UpdateTask running");
                    break;
                case SUCCEEDED:
                    LogManager.getLogger().info("UpdateTask DONE");
                    LogManager.getLogger().info("RESTART ALVETRO....");
                    break;
                case FAILED:
                case CANCELLED:
                    LogManager.getLogger().warn("UpdateTask failed or cancelled");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected Void call() 
    {
        try 
        {
            // Exceptions are logged and not rethrown, so call returns normally and the task
            // reaches SUCCEEDED even when the update throws.
            CheckForUpdateUtil.updateApplication(this.version);
        } 
        catch (final Exception e) 
        {
            LogManager.getLogger().error(e.getMessage(),e);
        }
        return null;
    }
    
}
