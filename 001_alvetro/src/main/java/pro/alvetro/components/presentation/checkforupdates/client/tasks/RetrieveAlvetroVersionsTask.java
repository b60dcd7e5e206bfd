/*
 * Fetches the server's version list and turns each entry into a pair of display strings: a header
 * line and a description. The pairs are kept in alvetroVersions, which callers read through
 * getAlvetroVersions after the task finishes. The fetch runs on its own single-thread executor,
 * and call waits on it for up to one hour. call returns 1 when at least one pair was built and -1
 * otherwise, including on a timeout or an empty server list.
 */
package pro.alvetro.components.presentation.checkforupdates.client.tasks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.version.VersionRepository;

public class RetrieveAlvetroVersionsTask extends Task<Long>
{
    /**
     * Appended to the header of the entry whose version string matches the running version.
     */
    public static final String CURRENT_VERSION = " (Current Version)";

    /**
     * Stays null unless the server returns a non-empty list, and call treats null as failure.
     */
    protected List<Pair<String, String>> alvetroVersions;

    @Override
    protected Long call() throws InterruptedException 
    {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this::retrieveVersions);
        
        // shutdown lets the submitted job finish while accepting no new work, so awaitTermination
        // returns true as soon as that job completes.
        executorService.shutdown();
        if (executorService.awaitTermination(1, TimeUnit.HOURS))
        {
            if (this.alvetroVersions == null) return -1L;
            if (this.alvetroVersions.size() > 0) return 1L;
        }
        return -1L;
    }

    private String trimDescription(final Application version)
    {
        String description = version.getDescription();
        if (description.startsWith("\""))
        {
            description = description.substring(1);
        }
        if (description.endsWith("\""))
        {
            description = description.substring(0, description.length() - 1);
        }
        return description;
    }

    protected void retrieveVersions()
    {
        final List<Application> versionsFromServer = CheckForUpdateUtil.getVersionsFromServer();
        if (!versionsFromServer.isEmpty())
        {
            this.alvetroVersions = new ArrayList<>();
            final String currentVersion = VersionRepository.getVersion().toString();

            // Walks from the last index to index 0, so the pairs are in reverse server order and
            // the index-0 entry comes last, without trailing blank lines.
            for (int i = versionsFromServer.size() - 1; i >= 0; i--)
            {
                final Application version = versionsFromServer.get(i);
                final String thisVersion = version.toString();
                final boolean current = thisVersion.equals(currentVersion);

                // A date that fails to parse is logged and shown as "-" instead of aborting the
                // list.
                String text = "-";
                try
                {
                    final String date = version.getDate();
                    final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    final Date appDate = format.parse(date);
                    // The same formatter, having parsed the yyyyMMdd form, is switched to the
                    // slash pattern to write the result.
                    format.applyPattern("yyyy/MM/dd");
                    text = format.format(appDate);
                }
                catch(final Exception e)
                {
                    LogManager.getLogger().error(e.getMessage(),e);
                }

                final String versionString = "v" + thisVersion + " (" + text + ") " + (current ? CURRENT_VERSION : "") + "\n";
                final String descriptionString = trimDescription(version) + (i != 0 ? "\n\n" : "");
                
                this.alvetroVersions.add(new Pair<>(versionString, descriptionString));
            }
        }
    }

    public List<Pair<String, String>> getAlvetroVersions() 
    {
        return this.alvetroVersions;
    }
}
