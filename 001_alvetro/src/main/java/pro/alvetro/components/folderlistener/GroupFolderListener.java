/*
 * The constructor maps each folder name to a path and its own WatchService, kept at the same index
 * in logDirs and watchers. It then creates missing folders, registers each for create and delete
 * events, fills the file lists once and starts one watcher thread per folder. Each event submits a
 * refresh of that folder to the shared RunOnce service, and a refresh collects every regular file
 * below the folder into fileNamesMap.
 */
package pro.alvetro.components.folderlistener;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

/**
 * Watches several folders under ~/.alvetro, each with its own WatchService and daemon thread.
 * fileNamesMap keys each folder's file list by its upper-cased last path element.
 */
public class GroupFolderListener extends FolderListener {
  private final List<WatchService> watchers;
  private final List<Path> logDirs;
  /**
   * For example "presets/delay" is keyed as "DELAY"; two folders with the same last element, such
   * as "a/delay" and "b/delay", would share one key and one list.
   */
  private final ObservableMap<String, ObservableList<Path>> fileNamesMap = FXCollections.observableHashMap();

  /**
   * Initialize all the directories specified and starts listening for changes on each of them on different thread
   * @param folderNames folderNames used for listening
   * @throws IOException if watch can't be started for the given path(s)
   */
  @Deprecated
  GroupFolderListener(String... folderNames) throws IOException {
    logDirs = new ArrayList<>();
    watchers = new ArrayList<>();
    for (String folderName : folderNames) {
      // For example, "presets/delay" resolves to <user.home>/.alvetro/presets/delay.
      logDirs.add(Paths.get(System.getProperty("user.home") + "/.alvetro/" + folderName));
      watchers.add(FileSystems.getDefault().newWatchService());
    }
    // If any folder cannot be created, no folder is registered or listed and no thread starts.
    if (checkDirectory()) {
      for (int i = 0; i < logDirs.size(); i++) {
        // Path.register watches only the folder's direct entries, and file modifications raise no
        // event; refreshFileList still walks subfolders.
        logDirs.get(i).register(watchers.get(i), StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
        // Each folder is listed once here before any thread starts, so its list is filled before
        // events are handled.
        refreshFileList(logDirs.get(i));
      }
      startListening();
    } else {
      LogManager.getLogger().warn("Something went wrong.");
    }
  }

  @Override
  protected boolean checkDirectory() {
    LogManager.getLogger().debug("Checking directories.");
    for(Path path : logDirs) {
      File directory = new File(path.toString());
      if (!directory.exists()) {
        // checkDirectory stops at the first folder it cannot create; folders earlier in the list
        // stay created.
        if (directory.mkdirs()) {
          LogManager.getLogger().debug(path.getName(path.getNameCount() - 1) + " folder created.");
        } else {
          LogManager.getLogger().warn("Couldn't create folder at" + path);
          return false;
        }
      } else LogManager.getLogger().debug(path + " directory checked.");
    }
    return true;
  }

  @Override
  protected void startListening() {
    for (int i = 0; i < watchers.size(); i++) {
      WatchService watcher = watchers.get(i);
      // A per-iteration copy of i, since the lambda may only capture an effectively final
      // variable.
      int folderIndex = i;
      Executor.runInNewThread(() -> {
            while (true) {
              WatchKey key = null;
              try {
                // take blocks until a key is signalled; after an interrupt key stays null, that
                // round is skipped and the loop waits again.
                key = watcher.take();
              } catch (InterruptedException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
              }
              if (!Objects.isNull(key)) {
                for (WatchEvent<?> event : key.pollEvents()) {
                  WatchEvent.Kind<?> kind = event.kind();

                  if (kind.equals(StandardWatchEventKinds.ENTRY_CREATE) ||
                          kind.equals(StandardWatchEventKinds.ENTRY_DELETE)) {
                    RunOnceSingleton.getInstance().getRunOnce().submit(
                            new RunOnceRunnable() {
                              @Override
                              public Integer getRunOnceRunnableId() {
                                // The id is this listener's hashCode, the same for all of its
                                // folders, while each task refreshes only the folder at
                                // folderIndex.
                                return GroupFolderListener.this.hashCode();
                              }

                              @Override
                              public void run() {
                                refreshFileList(logDirs.get(folderIndex));
                              }
                            }, 250L);
                  }
                }
                // Resetting re-arms the key; without it the folder would queue no further events.
                key.reset();
              }
            }
          }
          , "group-folder-listener", true);
    }
  }

  @Override
  protected void refreshFileList(Path path) {
    try {
      List<Path> tempFileList = new ArrayList<>();
      // Files.walk is recursive and includes the start folder, so the filter keeps regular files
      // at any depth.
      Stream<Path> paths = Files.walk(path);
      paths.filter(Files::isRegularFile)
              .forEach(tempFileList::add);
      String folderName = path.getName(path.getNameCount() - 1).toString().toUpperCase();
      ListUtils.merge(tempFileList, fileNamesMap.computeIfAbsent(folderName, s -> FXCollections.observableArrayList()));
    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }
  }

  public ObservableMap<String, ObservableList<Path>> getFileNamesMap() {
    return fileNamesMap;
  }
}
