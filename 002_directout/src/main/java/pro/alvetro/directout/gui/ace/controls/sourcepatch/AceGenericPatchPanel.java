/*
 * Pop-up grid of source blocks for choosing an audio channel on a device, in an input or an output
 * variant. The constructor loads the FXML layout with itself as root and controller, then init
 * fills four grids with one meter block per channel group. Clicking a block opens a faders panel
 * for that group in the dump pane and binds selectedChannel to it. Each change of that selection
 * calls the onSelectedChannelChanged hook. Whether fadersPane holds a panel decides if the grid or
 * the faders panel is visible, and subclasses supply the selection, unassign and switch actions.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.PatchStageContent;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.PatchStage;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceGenericPatchPanel extends RefsStackPane 
{
  public enum Type {IN, OUT}
  
  /**
   * Picks the input or output list in each get...Channels method, and picks the slot-2 title and
   * the fourth upper column in init.
   */
  protected final Type type;
  
  @FXML
  protected GridPane hwUpperGrid;
  @FXML
  protected GridPane hwLowerGrid;
  @FXML
  protected GridPane dspGrid;
  @FXML
  protected GridPane otherGrid;
  /**
   * Container for the active faders panel; in this code only fadersPane adds children to it or
   * removes them.
   */
  @FXML
  protected StackPane dump;
  @FXML
  protected VBox content;
  @FXML
  protected Button backBtn;
  @FXML
  protected Button unassignBtn;
  @FXML
  protected Button switchBtn;
  @FXML
  protected Label headerLabel;

  /**
   * Holds the faders panel being shown; null means the source grid is showing.
   */
  protected final ObjectProperty<SourcePatchFadersPanel> fadersPane;
  
  /**
   * Bound to the selection of the most recently opened faders panel; stays null until a block is
   * first clicked.
   */
  protected final ObjectProperty<ChannelFX> selectedChannel;

  public AceGenericPatchPanel(VirtualDeviceFX virtualDeviceFX, 
                              Type type,
                              double screenX, 
                              double screenY) 
  {
    this.type = type;
    
    // Replacing a panel is split in two: set deletes and detaches the old one, then invalidated
    // attaches the new one. Setting null only detaches.
    this.fadersPane = new SimpleObjectProperty<>(null) {
      @Override
      protected void invalidated() {
        super.invalidated();
        final SourcePatchFadersPanel newValue = get();
        if(newValue != null) {
          // Child-list changes are handed to the FX application thread through ThreadHelper.
          ThreadHelper.moveToFXThread(() -> {
            dump.getChildren().add(newValue);
          });
          UndecoratedStage.resizeWindowFromNode(AceGenericPatchPanel.this);
        }
      }

      @Override
      public void set(SourcePatchFadersPanel newValue) {
        final SourcePatchFadersPanel oldValue = get();
        if(oldValue != null) {
          // The outgoing panel is deleted before it is detached; the back button's set(null) also
          // takes this path.
          oldValue.delete();
          ThreadHelper.moveToFXThread(() -> {
            dump.getChildren().remove(oldValue);
          });
          UndecoratedStage.resizeWindowFromNode(AceGenericPatchPanel.this);
        }
        // super.set marks the property invalid only when the new reference differs, and that is
        // when invalidated adds the new panel.
        super.set(newValue); 
      }
    };
    
    this.selectedChannel = new SimpleObjectProperty<>(null) {
      @Override
      protected void invalidated() {
        super.invalidated();
        // Fires whenever the bound selection is invalidated, including the moment bind is called;
        // the hook reads the current value itself.
        onSelectedChannelChanged(virtualDeviceFX);
      }         
    };
    
    // The layout must supply this class's @FXML fields; they are null until load returns, which is
    // why init comes after it.
    final FXMLLoader fxmlLoader = new FXMLLoader(
            this.getClass().getClassLoader().getResource("layouts/ace/ChannelFXPatchPanel.fxml"));

    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);

    try {
      // A load failure is only logged, and construction continues into init.
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
    
    // Because init runs inside this constructor, subclass fields are still unassigned during it.
    // The hooks it wires run only later, on user clicks.
    this.init(virtualDeviceFX, screenX, screenY);
  }

  protected void init(VirtualDeviceFX virtualDeviceFX, double screenX, double screenY) 
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    // Upper grid: column 0 shows the first 8 slot-1 channels titled AES 3, and column 1 shows 4
    // slot-2 channels.
    this.buildMeterEye(virtualDeviceFX, this.getSlot1Channels(virtualDeviceFX), 
                       0, 8, "AES 3", hwUpperGrid, 0, 0);
    // The slot-2 title is the input or output description of the MIC8 line IO slot entry, chosen
    // by type.
    final String title = (type == Type.IN
                               ? AceData.IOSlot.MIC8_LINE_IO_AKM.getInputDescription()
                               : AceData.IOSlot.MIC8_LINE_IO_AKM.getOutputDescription());
    this.buildMeterEye(virtualDeviceFX, this.getSlot2Channels(virtualDeviceFX), 
                       0, 4, title, hwUpperGrid, 1, 0);
    final AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
    // Recomputed whenever the network module changes, so the column-2 title follows the module's
    // description, upper-cased with the root locale.
    final StringBinding networkModule = Bindings.createStringBinding(() -> {
      ASMData.SlotType slotType = networkFacade.getModule();
      return slotType.getDescription().toUpperCase(Locale.ROOT);
    }, networkFacade.moduleProperty());
    this.buildMeterEye(virtualDeviceFX, this.getNetwork1Channels(virtualDeviceFX), 
                       0, 64, networkModule, hwUpperGrid, 2, 0);
    // Column 3 depends on type: 8 generator channels for inputs, 4 phones channels for outputs.
    if(type == Type.IN) {
      this.buildMeterEye(virtualDeviceFX, theFacade.getGeneratorsChannels(), 
                         0, 8, "GENERATORS", hwUpperGrid, 3, 0);
    } else {
      this.buildMeterEye(virtualDeviceFX, theFacade.getPhonesChannels(), 
                         0, 4, "PHONES 1-2", hwUpperGrid, 3, 0);
    }
    
    // MADI
    final AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
    // The four MADI blocks take their titles from entries 2 to 5 of this list, so it needs at
    // least six entries or get throws IndexOutOfBoundsException. Each title recomputes when that
    // entry's name changes.
    ObservableList<AceSlotNameFacade> namesIn = slotsNamesFacade.getSlotNamesIn();
    AceSlotNameFacade facade2 = namesIn.get(2);
    this.buildMeterEye(virtualDeviceFX, this.getMadi1Channels(virtualDeviceFX), 
                        0, 64, 
                        Bindings.createStringBinding(() -> {
                          final String name = facade2.getName();
                          return name.toUpperCase();
                        }, facade2.nameProperty()), hwLowerGrid, 0, 0);
    AceSlotNameFacade facade3 = namesIn.get(3);
    this.buildMeterEye(virtualDeviceFX, this.getMadi2Channels(virtualDeviceFX), 
                        0, 64, 
                        Bindings.createStringBinding(() -> {
                          final String name = facade3.getName();
                          return name.toUpperCase();
                        }, facade3.nameProperty()), hwLowerGrid, 1, 0);
    AceSlotNameFacade facade4 = namesIn.get(4);
    this.buildMeterEye(virtualDeviceFX, this.getMadi3Channels(virtualDeviceFX), 
                        0, 64, 
                        Bindings.createStringBinding(() -> {
                          final String name = facade4.getName();
                          return name.toUpperCase();
                        }, facade4.nameProperty()), hwLowerGrid, 2, 0);
    AceSlotNameFacade facade5 = namesIn.get(5);
    this.buildMeterEye(virtualDeviceFX, this.getMadi4Channels(virtualDeviceFX), 
                        0, 64, 
                        Bindings.createStringBinding(() -> {
                          final String value = facade5.getName();
                          return value.toUpperCase();
                        }, facade5.nameProperty()), hwLowerGrid, 3, 0);

    // DSP grid, columns 0 to 3: 64 flex channels, 64 matrix masters, 32 input-manager outputs and
    // 64 summing busses.
    final AceDspFacade dspFacade = theFacade.getDspFacade();
    this.buildMeterEye(virtualDeviceFX,dspFacade.getFlexChannels(), 
                       0, 64, "FLEX CHANNEL", dspGrid, 0, 0);
    this.buildMeterEye(virtualDeviceFX, dspFacade.getMatrixMasters(), 
                       0, 64, "MATMIX 64x64", dspGrid, 1, 0);
    this.buildMeterEye(virtualDeviceFX, theFacade.getRawFacade().getRawSelOutputs(), 
                       0, 32, "INPUT MANAGER", dspGrid, 2, 0);
    this.buildMeterEye(virtualDeviceFX, dspFacade.getSummingBusses(), 
                       0, 64, "SUMMING BUS", dspGrid, 3, 0);

    // Back clears fadersPane, which deletes the faders panel and, through the bindings below,
    // shows the grid again.
    backBtn.setOnAction(event -> fadersPane.set(null));
    // Back is visible only while a faders panel is shown; unassign, switch and the grid content
    // are visible only while none is.
    backBtn.visibleProperty().bind(fadersPane.isNotNull());
    unassignBtn.setOnMouseClicked(event -> this.unassignAction(virtualDeviceFX));
    unassignBtn.visibleProperty().bind(fadersPane.isNull());
    FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
    switchIcon.setIconSize(20);
    switchIcon.setIconColor(ColorManager.white);
    switchBtn.setGraphic(switchIcon);
    // The constructor's screen position is passed on so the switch action can open at the same
    // point.
    switchBtn.setOnMouseClicked(event -> this.switchAction(screenX, screenY));
    switchBtn.visibleProperty().bind(fadersPane.isNull());
    content.visibleProperty().bind(fadersPane.isNull());
  }
  
  /**
   * Subclass hook called on every selectedChannel invalidation, with the selection possibly null;
   * this base version only logs.
   */
  protected void onSelectedChannelChanged(VirtualDeviceFX virtualDeviceFX) 
  {
    LogManager.getLogger().info("You might want to implement onSelectedChannelChanged()...");
  }

  /**
   * The base unassign and switch hooks only log; subclasses override them to act.
   */
  protected void unassignAction(VirtualDeviceFX virtualDeviceFX) 
  {
    LogManager.getLogger().info("You might want to implement unassignAction()...");
  }

  protected void switchAction(double screenX, double screenY) 
  {
    LogManager.getLogger().info("You might want to implement switchAction()...");
  }

  protected void close() 
  {
    // The cast requires the panel to sit in a AlvetroStage. getScene must be non-null here.
    AlvetroStage window = (AlvetroStage) (this.getScene().getWindow());
    // If the scene has no window yet, nothing is closed.
    if (window == null) {
      return;
    } 
    window.close();
  }
  
  protected void buildMeterEye(
          VirtualDeviceFX virtualDeviceFX, 
          List<? extends ChannelFX> channels,
          int startingChannel,
          int channelNumber,
          ObservableStringValue title, 
          GridPane grid, 
          int col, 
          int row) 
  {
    ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(
            virtualDeviceFX, channels, startingChannel, channelNumber);
    Label titleLabel = new Label();
    // The label stays bound to title, so an observable title such as the module or MADI name
    // updates the header live.
    titleLabel.textProperty().bind(title);
    titleLabel.setTextAlignment(TextAlignment.CENTER);
    titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
    VBox vBox = new VBox(2.5, titleLabel, eye);
    GUIHelper.setPrefWidth(vBox, 120);
    vBox.setAlignment(Pos.CENTER);
    // Gives the block the accent background while the pointer hovers over it and clears it
    // otherwise.
    vBox.styleProperty().bind(
                  Bindings.createStringBinding(() -> {
                    final boolean hover = vBox.isHover();
                    if(hover) {
                      return "-fx-background-color: -alvetro-accent;";
                    }
                    return "";
                  }, vBox.hoverProperty()));
    // A view of indices startingChannel to startingChannel + channelNumber - 1. For example, 0 and
    // 64 give indices 0 to 63, so channels needs at least 64 entries or subList throws.
    List<? extends ChannelFX> sources = channels.subList(startingChannel, 
                                                         startingChannel + channelNumber);
    vBox.setOnMouseClicked(event -> {
      // Each click builds a fresh faders panel. Rebinding selectedChannel drops the previous
      // panel's binding, and fadersPane.set deletes the previous panel.
      SourcePatchFadersPanel pane = new SourcePatchFadersPanel(
              virtualDeviceFX, sources, this::isDisabled);
      selectedChannel.bind(pane.selectedChannelProperty());
      fadersPane.set(pane);
    });
    GridPaneUtilities.replaceNode(grid, vBox, col, row);
  }
  
  /**
   * Passed to every faders panel as this::isDisabled. The base answer is true for every channel,
   * and a subclass overrides it to answer per channel.
   */
  protected boolean isDisabled(ChannelFX channelFX) 
  {
    return true;
  }

  protected void buildMeterEye(
          VirtualDeviceFX virtualDeviceFX, 
          List<? extends ChannelFX> channels,
          int startingChannel,
          int channelNumber,
          String title, 
          GridPane grid, 
          int col, 
          int row) 
  {
    // A fixed title is wrapped in a constant string property so both overloads share one
    // bound-label path.
    this.buildMeterEye(virtualDeviceFX, channels, 
                       startingChannel, channelNumber, 
                       new SimpleStringProperty(title), grid, col, row);
  }  
  
  /**
   * Each get...Channels method fetches the device's AceFacade on every call and returns the input
   * list for Type.IN, the output list otherwise.
   */
  protected List<? extends AceChannelFX> getSlot1Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getSlot1InputChannels();
    }
    return theFacade.getSlot1OutputChannels();
  }

  protected List<? extends AceChannelFX> getSlot2Channels(VirtualDeviceFX virtualDeviceFX)
  {    
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getSlot2InputChannels();
    }
    return theFacade.getSlot2OutputChannels();
  }

  protected List<? extends AceChannelFX> getNetwork1Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getNetwork1InputChannels();
    }
    return theFacade.getNetwork1OutputChannels();
  }

  protected List<? extends AceChannelFX> getMadi1Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getMadi1InputChannels();
    }
    return theFacade.getMadi1OutputChannels();
  }

  protected List<? extends AceChannelFX> getMadi2Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getMadi2InputChannels();
    }
    return theFacade.getMadi2OutputChannels();
  }

  protected List<? extends AceChannelFX> getMadi3Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getMadi3InputChannels();
    }
    return theFacade.getMadi3OutputChannels();
  }

  protected List<? extends AceChannelFX> getMadi4Channels(VirtualDeviceFX virtualDeviceFX)
  {
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    if (type == Type.IN) {
      return theFacade.getMadi4InputChannels();
    }
    return theFacade.getMadi4OutputChannels();
  }
  
  /**
   * Places the panel at the centre of a new patch stage owned by the device's owner window, with
   * the stage's name label bound to name. Stage.show returns without waiting for the stage to
   * close.
   */
  public static void show(VirtualDeviceFX virtualDeviceFX, 
                          AceGenericPatchPanel patchPanel, 
                          ObservableStringValue name)
  {
    final PatchStageContent stageContent = new PatchStageContent();
    stageContent.setContent(patchPanel, ChildStageContent.ContentPos.CENTER);
    stageContent.getNameLabel().textProperty().bind(name);
    final PatchStage stage = new PatchStage(stageContent);
    stage.initOwner(AceSourcePatchGUIHelper.getOwnerWindow(virtualDeviceFX));
    stage.show();
  }
}
