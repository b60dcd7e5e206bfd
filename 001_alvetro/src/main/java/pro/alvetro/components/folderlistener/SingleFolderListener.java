/*
 * Watches one folder under the active work directory and keeps fileNamesList matched to the
 * regular files directly inside it. The constructor resolves the path, creates a missing folder,
 * lists it once and then starts a DirectoryWatcher on its own thread. Create and delete events
 * then trigger a fresh listing under the shared FolderListenerLock.
 */
package pro.alvetro.components.folderlistener;

import io.methvin.watcher.DirectoryChangeListener;
import io.methvin.watcher.DirectoryWatcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class SingleFolderListener extends FolderListener {
  public static final Logger LOGGER = LogManager.getLogger(SingleFolderListener.class);
  private final Path logDir;
  private DirectoryWatcher watcher;
  private final ObservableList<Path> fileNamesList = FXCollections.observableArrayList();

  public SingleFolderListener(String folderName) throws IOException {
    // Plain string concatenation: the folder name is appended straight to the work-directory
    // string, so the separator must come from one of them.
    this.logDir = Paths.get(FoldersUtils.getAlvetroActiveWorkDirectory() + folderName);
    // Its boolean result is not checked; if the folder is still missing, the listing below logs an
    // IOException.
    checkDirectory();
    refreshFileList(this.logDir);
    // watch blocks while watching, so it runs on a separate thread and the watcher field is
    // assigned there.
    Executor.runInNewThread(() -> {
      try {
        watcher = DirectoryWatcher.builder()
                .path(logDir)
                .listener(initListener())
                .build();
        watcher.watch();
      } catch (IOException e) {
        LogManager.getLogger().warn(e.getMessage(), e);
      }
    },"Folder Listener ["+folderName+"]", true);
  }

  @Override
  protected boolean checkDirectory() {
    LOGGER.debug("Checking directories.");
    File directory = new File(logDir.toString());
    if (!directory.exists()) {
      if (directory.mkdirs()) {
        LOGGER.debug(logDir.getName(logDir.getNameCount() - 1) + " folder created.");
      } else {
        LOGGER.warn("Couldn't create folder at" + logDir);
        return false;
      }
    } else LOGGER.debug(logDir + " directory checked.");
    return true;
  }

  @Override
  public void refreshFileList(Path path) {
    ThreadHelper.moveToFXThread(()->{
      try {
        // Files.list is not recursive, unlike the group listener's Files.walk, so files in
        // subfolders are left out.
        Stream<Path> paths = Files.list(path);
        List<Path> collect = paths
                .filter(Files::isRegularFile)
                .collect(Collectors.toList());
        ListUtils.merge(collect, fileNamesList);
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
      }
    });

  }

  private DirectoryChangeListener initListener(){
    return event -> {
      switch (event.eventType()){
        case CREATE:
        case DELETE:
          LOGGER.debug("Folder event captured, refresh needed.");
          // The lock is shared by every SingleFolderListener, so event-driven calls to
          // refreshFileList from different folders run one at a time.
          FolderListenerLock.getInstance().getLock().lock();
          refreshFileList(logDir);
          FolderListenerLock.getInstance().getLock().unlock();
          break;
        // Modify and overflow events cause no refresh, so a changed file leaves the list as it is.
        case MODIFY:
        case OVERFLOW:
      }
    };
  }

  public ObservableList<Path> getFileNamesList() {
    return fileNamesList;
  }
}
