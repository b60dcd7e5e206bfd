/*
 * Shared cache handing out one SingleFolderListener per folder name, created on first request.
 */
package pro.alvetro.components.folderlistener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

public class FolderListenerHelper {
  private final Map<String, SingleFolderListener> listenerMap;

  FolderListenerHelper() {
    this.listenerMap = new HashMap<>();
  }

  public SingleFolderListener getFolderListener(String folderName) {
    // If the constructor throws, the error is logged and null is returned; HashMap.computeIfAbsent
    // stores nothing for null, so the caller gets null and the next request tries again.
    return listenerMap.computeIfAbsent(folderName, key -> {
      try {
        return new SingleFolderListener(key);
      } catch (IOException e) {
        LogManager.getLogger().error(e.getMessage(),e);
      }
      return null;
    });
  }

  private static final FolderListenerHelper instance = new FolderListenerHelper();

  public static FolderListenerHelper getInstance() { return instance;}

}
