/*
 * Compact input manager table with a small output meter, loaded from FXML with this object as both
 * root and controller. The constructor builds the control collections and then loads the layout,
 * which runs initialize to set up the columns, drag handling and meter. setInputManager must then
 * be called. It detaches from any previous facade, points the meter at the new output channel,
 * shows the first two entries and keeps them sorted by priority. Dragging rows writes new
 * priorities back to the facade from the row order.
 */
package pro.alvetro.directout.gui.ace.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceInputManagerTableComponentsCollection;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerTableComponentsCollection;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSmallPanel extends RefsStackPane {

  private final VirtualDeviceFX virtualDeviceFX;
  private final InputManagerTableComponentsCollection componentsCollection;
  private final AceInputManagerTableComponentsCollection aceCollection;

  protected StackVirtualDeviceFXComponent<MicroVerticalCompactFader> outMeter;
  @FXML private StackPane outMeterPane;
  @FXML private TableView<ProdigyInputManagerEntryFacade> table;
  @FXML private TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> priorityCol;
  @FXML private TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> sourceCol;
  @FXML private TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> activeCol;
  protected InvalidationListener prioritiesListener;
  protected ProdigyInputManagerFacade inputManagerFacade;

  public InputManagerSmallPanel(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
    FXMLLoader fxmlLoader = new FXMLLoader(
        InputManagerPanel.class.getClassLoader().getResource("layouts/prodigy/InputManagerTableSmall.fxml")
    );
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(this);

    // Built before load(), because load runs initialize and the cell value factories set there
    // read these collections.
    componentsCollection = new InputManagerTableComponentsCollection(virtualDeviceFX);
    aceCollection = new AceInputManagerTableComponentsCollection(virtualDeviceFX);

    try {
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  private void initialize() {
    TableViewUtils.setDefaultStyle(table);
    TableViewUtils.setRemoveScrollBars(table);
    TableViewUtils.setHeightBindings(table);
    TableViewUtils.setMultiRowDrag(table, this::updatePriorities);

    // Ignores its argument and re-sorts the rows by ascending priority; setInputManager also calls
    // it with null to sort once.
    prioritiesListener = observable -> {
      ObservableList<ProdigyInputManagerEntryFacade> items = table.getItems();
      items.sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));
    };

    priorityCol.setStyle("-fx-alignment: center");
    priorityCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.PRIORITY, cellData.getValue()));

    sourceCol.setStyle("-fx-alignment: center");
    sourceCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.SOURCE, cellData.getValue()));

    activeCol.setStyle("-fx-alignment: center");
    activeCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.ACTIVE, cellData.getValue()));

    outMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);
    outMeter.setPrefSize(4.0D, 99.0D);
    outMeterPane.getChildren().setAll(outMeter);
  }

  /**
   * Reuses one prebuilt control per entry number and column, trying the ACE collection first and
   * falling back to the general one when it has no list for that column. The control is rebound to
   * this entry and its property returned. Example: entry number 1 in SOURCE gets element 1 of that
   * column's list.
   */
  protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
    int idx = entryFacade.getNumber();
    List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = aceCollection.getControls(tableEnum);
    if (Objects.isNull(controls)) {
      controls = componentsCollection.getControls(tableEnum);
    }
    ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> controlProperty = controls.get(idx);
    RebindableControl<ProdigyInputManagerEntryFacade> theControl = controlProperty.get();
    theControl.changeBindings(entryFacade);
    return controlProperty;
  }

  /**
   * Each dragged entry's priority is its position in the list plus one, stored at the slot given
   * by its number, so entry numbers must lie in 0 to 5. Example: rows [entry 1, entry 0] give [2,
   * 1, null, null, null, null].
   */
  private void updatePriorities(List<ProdigyInputManagerEntryFacade> entries) {
    Integer[] priorities = new Integer[6];
    for (ProdigyInputManagerEntryFacade entry : entries) {
      int newPriority = entries.indexOf(entry) + 1;
      priorities[entry.getNumber()] = newPriority;
    }
    List<Integer> list = Arrays.asList(priorities);
    // Needs setInputManager to have run before any drag.
    inputManagerFacade.setPriorities(list);
  }

  public void setInputManager(ProdigyInputManagerFacade inputManager) {
    // Removes the listener from the previous facade so its priority changes no longer re-sort this
    // table.
    dispose();
    inputManagerFacade = inputManager;
    outMeter.getSkin().setChannelFX(inputManager.getOutputChannelFX());

    inputManagerFacade.prioritiesProperty().addListener(prioritiesListener);
    final ObservableList<ProdigyInputManagerEntryFacade> entries = inputManagerFacade.getEntriesUnmodifiable();
    // Only the first two entries are shown, so the facade must provide at least two.
    table.getItems().setAll(entries.subList(0, 2));

    prioritiesListener.invalidated(null);
  }

  /**
   * Does nothing before the first setInputManager.
   */
  public void dispose() {
    if (!Objects.isNull(inputManagerFacade)) {
      inputManagerFacade.prioritiesProperty().removeListener(prioritiesListener);
    }
  }
}
