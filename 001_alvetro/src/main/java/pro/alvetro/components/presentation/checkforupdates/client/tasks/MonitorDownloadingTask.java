/*
 * Tracks download progress by summing the sizes of four temporary download folders every half
 * second. The sum is published through the task's message and progress properties, so a bound
 * label or progress bar can follow it. The loop stops once the sum reaches totalSize, and any
 * exception is printed and ends it.
 */
package pro.alvetro.components.presentation.checkforupdates.client.tasks;

import javafx.concurrent.Task;

import pro.alvetro.components.presentation.checkforupdates.domain.UpdateFolderUtils;
import pro.alvetro.components.presentation.util.SizeUtils;

public class MonitorDownloadingTask extends Task<Void>
{
    private final long totalSize;

    public MonitorDownloadingTask(final long totalSize)
    {
        this.totalSize = totalSize;
    }

    @Override
    protected Void call() 
    {
        try
        {
            long totalDownloaded = 0L;
            while (totalDownloaded < this.totalSize)
            {
                Thread.sleep(500L);    
                
                final long libSize = SizeUtils.getFolderSize(UpdateFolderUtils.getTmpDownloadLibsDirectory());
                final long pluginSize = SizeUtils.getFolderSize(UpdateFolderUtils.getTmpDownloadPluginsDirectory());
                final long rootSize = SizeUtils.getFolderSize(UpdateFolderUtils.getTmpDownloadRootDirectory());
                final long updateSize = SizeUtils.getFolderSize(UpdateFolderUtils.getTmpDownloadUpdateDirectory());

                // For example, folders holding 10, 5, 0 and 85 bytes against a total of 200 report
                // progress 100/200, i.e. 0.5.
                totalDownloaded = libSize + pluginSize + rootSize + updateSize;
                // The message is the raw byte count as a decimal string, not a readable size.
                this.updateMessage(totalDownloaded + "");
                this.updateProgress(totalDownloaded, this.totalSize);
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();   
        }
        return null;
    }
}
