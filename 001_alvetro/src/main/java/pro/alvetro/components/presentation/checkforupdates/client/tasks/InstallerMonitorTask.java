/*
 * Polls a growing installer file and reports its size on the event bus until the file reaches the
 * expected total, then announces completion and shows an information alert. Each tick sleeps half
 * a second, reads the file length and posts an InstallerSizeEvent carrying a "downloaded/total"
 * text. Any exception is logged and ends the monitoring without the completion message, for
 * example Files.size failing when the file does not exist yet.
 */
package pro.alvetro.components.presentation.checkforupdates.client.tasks;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.presentation.checkforupdates.client.InstallerSizeEvent;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.SizeUtils;

public class InstallerMonitorTask extends Task<Void> 
{
    private final long totalSize;
    private final Path installerPath;
    
    public InstallerMonitorTask(final long totalSize, final Path installerPath)
    {
        this.totalSize = totalSize;
        this.installerPath = installerPath;
    }

    @Override
    protected Void call() 
    {
        try 
        {
            long totalDownloaded = 0;
            // Ends once the file holds at least totalSize bytes; a totalSize of zero or less skips
            // straight to completion.
            while (totalDownloaded < this.totalSize) 
            {
                Thread.sleep(500);

                totalDownloaded = Files.size(this.installerPath);

                AlvetroEventBus.getInstance().post(new InstallerSizeEvent(this.getFormattedString(totalDownloaded)));
            }

            Thread.sleep(500);
            AlvetroEventBus.getInstance().post(new InstallerSizeEvent("Installer Download Completed!"));

            // The alert is built and shown through Platform.runLater because this method runs off
            // the JavaFX application thread.
            Platform.runLater(() -> GUICommandInvoker.buildAlert(MainStageRepository.getInstance().getMainStage(), 
                                                                        "Download completed", 
                                                                        "", 
                                                                        "Please, close this version and perform the update", 
                                                                        Alert.AlertType.INFORMATION).show());
            
        } 
        catch (final Exception e) 
        {
            LogManager.getLogger().error(e.getMessage(),e);
        }
        return null;
    }

    /**
     * Both sizes go through SizeUtils.getReadableFileSize, and the downloaded size follows the
     * prefix with no space between them.
     */
    private String getFormattedString(final long downloaded)
    {
        final String readbleDownloaded = SizeUtils.getReadableFileSize(downloaded);
        final String readbleTotal = SizeUtils.getReadableFileSize(this.totalSize);

        return "Downloading Installer..." +  readbleDownloaded + "/" + readbleTotal;
    }
}
