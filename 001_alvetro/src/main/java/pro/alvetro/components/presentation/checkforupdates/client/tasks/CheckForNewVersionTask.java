/*
 * Checks whether the server-supplied version differs from the running one and, if it does, fills a
 * TextFlow with release notes. call returns 0 when the versions are equal, 1 after building the
 * notes, and -1 when anything throws, including a null version. The exception is logged, not
 * propagated. The notes come from a fresh server list, walked from the given version's index down
 * to index 0, with each entry rendered as a bold white version line followed by its description.
 */
package pro.alvetro.components.presentation.checkforupdates.client.tasks;

import java.util.List;
import java.util.Objects;

import javafx.concurrent.Task;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.utils.version.VersionRepository;

public class CheckForNewVersionTask extends Task<Long>
{
    private final Application version;
    private final TextFlow   newsTextFlow;

    public CheckForNewVersionTask(final Application version, final TextFlow newTextFlow)
    {
        super();
        this.version = version;
        this.newsTextFlow = newTextFlow;
    }

    @Override
    protected Long call()
    {
        try
        {
            // No version from the server (unreachable) is an error, not a new version.
            Objects.requireNonNull(version, "no version information from the update server");
            // Equality uses Application's equals against the repository's version object, so equal
            // means up to date and nothing is rendered.
            final boolean isUpToDate = Objects.equals(VersionRepository.getVersion(), version);
            if (isUpToDate)
            {
                return 0L;
            }
            this.createNewsContent(version);
            return 1L;
        }
        catch (final Exception e)
        {
            LogManager.getLogger().error(e.getMessage(), e);
            return -1L;
        }
    }

    /**
     * Drops at most one leading and one trailing double quote, e.g. "\"Fixes\"" becomes Fixes;
     * inner quotes stay.
     */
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

    private void createNewsContent(final Application selectedVersion)
    {
        // Cleared first so a repeated run replaces the entries instead of appending to them.
        this.newsTextFlow.getChildren().clear();
        final List<Application> versionsFromServer = CheckForUpdateUtil.getVersionsFromServer();
        // If the selected version is absent, indexOf gives -1 and nothing is added; for index 2
        // the entries come out as 2, 1, 0.
        for (int i = versionsFromServer.indexOf(selectedVersion); i >= 0; i--)
        {
            final Application version = versionsFromServer.get(i);
            final Text versionText = new Text("v" + version.toString() + "\n");
            versionText.setFill(Color.WHITE);
            versionText.setFont(FontManager.getFont("Arial Bold", 13.0d));

            // Only the last entry rendered, index 0, has no blank-line separator after it.
            final Text descriptionText = new Text(trimDescription(version) + (i != 0 ? "\n\n" : ""));
            descriptionText.setFill(Color.WHITE);

            this.newsTextFlow.getChildren().addAll(new Node[]{versionText, descriptionText});
        }
    }
}
