package pro.alvetro.components.folderlistener;

import java.nio.file.Path;

/**
 * Abstract class used to listen the changes on the given directory path(s)
 */
public abstract class FolderListener {
  /**
   * Check the listened directories, creating the missing ones
   * @return false if a directory couldn't be created
   */
  protected abstract boolean checkDirectory();

  /**
   * Refresh the list of files found in the given directory
   * @param logDir Path used to refresh
   */
  protected abstract void refreshFileList(Path logDir);

  /**
   * Start listening for folder changes. Does nothing by default.
   */
  protected void startListening() { }
}
