/*
 * Builds an update dialog from an FXML layout, using this object as its controller so the @FXML
 * fields are injected before init wires the columns, the selection listener and the buttons.
 * Callers fill the table through addTableItems. Selecting a row shows that element's description,
 * the updates button runs UpdateManager.checkUpdates, and the ignore button hides the window. Each
 * element's wantsUpdate flag decides whether it counts as chosen for update.
 */
package pro.alvetro.components.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.util.bundles.ComponentsBundle;

public class UpdatesInterface extends StackPane {

  @FXML
  private TableView<DownloadableElement> table;
  @FXML
  private TextArea descriptionArea;
  @FXML
  private TableColumn<DownloadableElement, String> nameColumn;
  @FXML
  private TableColumn<DownloadableElement, String> currentVersionColumn;
  @FXML
  private TableColumn<DownloadableElement, String> newVersionColumn;
  @FXML
  private TableColumn<DownloadableElement , CheckBox> updateColumn;
  @FXML
  private Button downloadButton;
  @FXML
  private Button ignoreButton;
  @FXML
  private Button updatesButton;


  public UpdatesInterface(){
    Parent pane = null;
    try {
      final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(
          "layouts/update_interface.fxml"));
      // The controller must be set before load so the loader injects the @FXML fields into this
      // instance, which init relies on.
      fxmlLoader.setController(this);
      fxmlLoader.setResources(ComponentsBundle.getAllBundlesAbove());
      pane = fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }
    init();
    getChildren().add(pane);
  }

  private void init(){
    nameColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
    currentVersionColumn.setCellValueFactory(new PropertyValueFactory<>("currentVersion"));
    newVersionColumn.setCellValueFactory(new PropertyValueFactory<>("newAviable"));
    // Each call builds a new CheckBox whose starting state is the element's current wantsUpdate
    // value.
    updateColumn.setCellValueFactory((TableColumn.CellDataFeatures<DownloadableElement, CheckBox> param) -> {
      DownloadableElement value = param.getValue();
      CheckBox checkBox = new CheckBox();
      checkBox.setSelected(value.isWantsUpdate());
      return new SimpleObjectProperty<>(checkBox);
    });
    // The listener fires whenever the selection changes. A cleared selection gives null, which
    // keeps the previous description on screen.
    table.getSelectionModel().selectedItemProperty().addListener(observable -> {
      DownloadableElement selectedItem = table.getSelectionModel().getSelectedItem();
      if (selectedItem != null) {
        descriptionArea.setText(selectedItem.getDescription());
      }
    });
    downloadButton.setOnAction(event -> {

    });
    ignoreButton.setOnAction(event -> {
      // This needs the control to be in a scene that is shown, because getScene() returns null
      // otherwise.
      getScene().getWindow().hide();
    });
    updatesButton.setOnAction(event -> {
      UpdateManager.checkUpdates();
    });
  }

  /**
   * The given list is copied into a new observable list, so later changes to the caller's list do
   * not show in the table.
   */
  public void addTableItems(List<DownloadableElement> elements){
    ObservableList<DownloadableElement> downloadableElements =
        FXCollections.observableArrayList(elements);
    table.setItems(downloadableElements);
  }

  /**
   * Keeps the table's current items, in order, whose wantsUpdate flag is set. An empty table gives
   * an empty list.
   */
  private List<DownloadableElement> getItemsToUpdate() {
    ObservableList<DownloadableElement> items = table.getItems();
    List<DownloadableElement> toUpdate = new ArrayList<>();
    for (DownloadableElement element : items){
      if (element.isWantsUpdate()) toUpdate.add(element);
    }
    return toUpdate;
  }
}
