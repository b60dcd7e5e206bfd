/*
 * Holds one process-wide ReentrantLock; each SingleFolderListener holds it around a refresh
 * triggered by a file event.
 */
package pro.alvetro.components.folderlistener;

import java.util.concurrent.locks.ReentrantLock;

public class FolderListenerLock {
  private final ReentrantLock lock;

  FolderListenerLock() {
    this.lock = new ReentrantLock();
  }

  public ReentrantLock getLock() {
    return lock;
  }

  private static final FolderListenerLock instance = new FolderListenerLock();

  public static FolderListenerLock getInstance() {
    return instance;
  }
}
