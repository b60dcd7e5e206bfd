/*
 * Reads and writes the configuration of all 16 remote controllers as a YAML list through Jackson.
 * Export converts each controller in list order with
 * RemoteControllerHelper.serializeRemoteConfiguration. Import reads the list back and passes entry
 * i to RemoteControllerHelper.loadConfiguration for controller i, so each position in the file is
 * a controller number.
 */
package pro.alvetro.components.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;

public class RemoteControllersSerializer {

  private static final RemoteControllersSerializer instance = new RemoteControllersSerializer();

  /**
   * One YAML-backed mapper serves both import and export.
   */
  private final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

  public static RemoteControllersSerializer getInstance() {
    return instance;
  }

  /**
   * Import a yaml file of remote controllers
   */
  public void doImport(File importFile) {
    RemoteControllers remoteControllers = RemoteControllers.getInstance();
    // File and parse errors are logged, not rethrown, so callers get no signal that an import
    // failed.
    try (FileInputStream inputStream = new FileInputStream(importFile)) {
      CollectionType collectionType = mapper.getTypeFactory().
              constructCollectionType(List.class, RemoteControllerElements.class);
      List<RemoteControllerElements> controllersConfiguration = mapper.readValue(inputStream, collectionType);
      // Exactly 16 entries are read, and any extra entries are ignored. A shorter list throws
      // IndexOutOfBoundsException, which is not caught here, and controllers loaded before the
      // failure keep their new configuration.
      for (int i = 0; i<RemoteControllers.CONTROLLER_NUM; i++) {
        RemoteControllerElements controller = controllersConfiguration.get(i);
        RemoteControllerFacade remoteControllerFacade =
                remoteControllers.getRemoteControllerList().get(i);
        RemoteControllerHelper.loadConfiguration(remoteControllerFacade,controller);
      }
    } catch (FileNotFoundException e) {
      LogManager.getLogger().error("RemoteControllers import from file error",e);
    } catch (IOException e) {
      LogManager.getLogger().error("RemoteControllers deserialization error " + e.getMessage(),e);
    }
  }

  /**
   * Export the configurations of all remote controllers; if the remote
   * controller preference isn't set, no file will be created
   */
  public void doExport(File exportFile) {
    boolean remoteControllerActive = AlvetroPreferencesFacade.getInstance().isRemoteControllerActive();
    if (!remoteControllerActive) {
      return;
    }
    List<RemoteControllerElements> controllersList = getConfigurations();
    try {
      // Jackson creates or overwrites the target file with the full 16-entry list.
      mapper.writeValue(exportFile,controllersList);
    } catch (IOException e) {
      LogManager.getLogger().error("RemoteControllers serialization error " + e.getMessage(),e);
    }
  }

  /**
   * take all the configurations of RemoteController
   */
  public List<RemoteControllerElements> getConfigurations() {
    // Each entry is serialized with the flag true, in the same order that doImport uses to map
    // entries back to controllers.
    List<RemoteControllerElements> result = new ArrayList<>();
    RemoteControllers remoteControllers = RemoteControllers.getInstance();
    ObservableList<RemoteControllerFacade> remoteControllerList = remoteControllers.getRemoteControllerList();
    for (RemoteControllerFacade remoteController : remoteControllerList) {
      RemoteControllerElements remoteControllerElements =
              RemoteControllerHelper.serializeRemoteConfiguration(remoteController,true);
      result.add(remoteControllerElements);
    }
    return result;
  }
}
