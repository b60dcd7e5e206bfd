/*
 * Holds one shared set of 16 RemoteControllerFacade objects, numbered 0 to 15 when they are built,
 * together with an observable property for the controller being edited. The property starts on
 * controller 0, and each change to it calls setTriggerSelectorsLabel on the new value.
 */
package pro.alvetro.components.remote;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemoteControllers {

  public static final int CONTROLLER_NUM = 16;
  public static final long REMOTE_PROJECT_ID =  Long.MAX_VALUE;
  public static final String REMOTE_DEVICE_TYPE = "Remote Controller";

  private static final RemoteControllers instance = new RemoteControllers();

  private ObservableList<RemoteControllerFacade> remoteControllerList =
          FXCollections.observableArrayList();

  private ObjectProperty<RemoteControllerFacade> editController;

  private RemoteControllers() {
    for (int i=0;i<CONTROLLER_NUM;i++) {
      RemoteControllerFacade remoteControllerFacade = new RemoteControllerFacade(i);
      remoteControllerList.add(remoteControllerFacade);
    }
    // invalidated runs on every value change and calls a method on the new value, so the property
    // must not be set to null.
    editController = new SimpleObjectProperty<>(remoteControllerList.get(0)) {
      @Override
      protected void invalidated() {
        super.invalidated();
        RemoteControllerFacade editController = this.getValue();
        editController.setTriggerSelectorsLabel();
      }
    };
  }

  public static RemoteControllers getInstance() {
    return instance;
  }

  public ObservableList<RemoteControllerFacade> getRemoteControllerList() {
    return remoteControllerList;
  }

  public ObjectProperty<RemoteControllerFacade> editControllerProperty() {
    return editController;
  }

  public RemoteControllerFacade getEditController() {
    return editController.get();
  }

  public void setEditController(RemoteControllerFacade editController) {
    this.editController.set(editController);
  }

  /**
   * The number is a list index from 0 to 15; any other value throws IndexOutOfBoundsException.
   */
  public void setEditControllerFromNumber(int number) {
    RemoteControllerFacade controller = getRemoteControllerList().get(number);
    editController.set(controller);
  }
}
