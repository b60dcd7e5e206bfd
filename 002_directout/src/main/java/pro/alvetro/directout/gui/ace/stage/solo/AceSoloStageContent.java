/*
 * Builds the solo window for an ACE device. It loads SoloPane.fxml with itself as controller and
 * replaces placeholder grid cells with LED controls and mode toggles. It places four stereo
 * faders, for phones 1, phones 2, monitor 1 and monitor 2, in one central component. The monitor
 * faders and their labels follow channel-index properties from the solo facade. Right-clicking the
 * title bar opens a menu that adds this window to one of 12 custom panels, and dispose releases
 * the four faders.
 */
package pro.alvetro.directout.gui.ace.stage.solo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.ace.controls.btn.solo.AceSoloClearLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceMonitor1SoloOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceMonitor2SoloOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AcePATuningOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AcePhones1SoloOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AcePhones2SoloOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceReplaceOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloBusLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloLeftOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloModeMonoLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloModeStereoLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloRightOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloedChannelsButton;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSumBusModeLed;
import pro.alvetro.directout.gui.ace.solo.AceSoloModeToggle;
import pro.alvetro.directout.gui.ace.solo.AceSoloTargetLabelsBox;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

/**
 * The device, the facades and every control field are filled by init through initComponents, so
 * the superclass must call init before onChildWindowComponentChanged or dispose are used.
 */
public class AceSoloStageContent extends ChildStageContent<SoloBuildingElement> {

  /**
   * Assigned once in init; every control built in initComponents is constructed for this device.
   */
  private VirtualDeviceFX virtualDeviceFX;
  private AceSoloFacade soloFacade;
  private AceRoutingFacade routingFacade;
  
  @FXML
  private GridPane phones1ButtonGrid;
  @FXML
  private GridPane phones2ButtonGrid;
  @FXML
  private GridPane monitor1ButtonGrid;
  @FXML
  private GridPane monitor2ButtonGrid;
  @FXML
  private GridPane soloClearButtonGrid;
  @FXML
  private GridPane stereoButtonGrid; 
  @FXML
  private GridPane monoButtonGrid;
  @FXML
  private GridPane leftButtonGrid;
  @FXML
  private GridPane rightButtonGrid;

  @FXML
  private GridPane sumButtonGrid;
  @FXML
  private GridPane replaceButtonGrid;
  @FXML
  private GridPane paTuningButtonGrid;
  @FXML
  private GridPane soloBusGrid;

  @FXML
  private GridPane soloedGrid;

  @FXML
  private VBox soloBox;
  
  /**
   * Each util grid holds a solo mode toggle at (0, 0) and a target labels box at (0, 1).
   */
  @FXML
  private GridPane phones1UtilGrid;
  @FXML
  private GridPane phones2UtilGrid;
  @FXML
  private GridPane monitor1UtilGrid;
  @FXML
  private GridPane monitor2UtilGrid;

  /**
   * Disabled through a binding whenever either monitor 1 channel index is negative.
   */
  @FXML
  private VBox monitor1Box;

  @FXML
  private VBox monitor2Box;

  /**
   * Hosts the central component that holds all four faders.
   */
  @FXML
  private StackPane faderBox;

  private OnOffLed phones1Button;
  private OnOffLed phones2Button;
  private OnOffLed monitor1Button;
  private OnOffLed monitor2Button;

  private AceSoloTargetLabelsBox phones1LabelsBox;
  private AceSoloTargetLabelsBox phones2LabelsBox;
  private AceSoloTargetLabelsBox monitor1LabelsBox;
  private AceSoloTargetLabelsBox monitor2LabelsBox;

  private OnOffLed stereoButton;
  private OnOffLed monoButton;
  private AceSoloLeftOnOffLed leftButton;
  private AceSoloRightOnOffLed rightButton;

  /**
   * The phones faders are fixed to the first two phones channels. The monitor faders are rebuilt
   * from the index properties and retargeted by listeners, and dispose releases all four.
   */
  private ProdigyStereoFader phones1Fader;
  private ProdigyStereoFader phones2Fader;
  private ProdigyStereoFader monitor1Fader;
  private ProdigyStereoFader monitor2Fader;

  /**
   * Index properties into channelOutList; a negative value is treated as no destination and
   * disables the matching fader and box.
   */
  private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
  private ReadOnlyIntegerProperty monitor1RightChannelProperty;
  private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
  private ReadOnlyIntegerProperty monitor2RightChannelProperty;  

  /**
   * Only positions 0 and 1 are read, as left and right, so each list needs at least two entries.
   */
  private List<AceOutputChannelFX> phones1Channels;
  private List<AceOutputChannelFX> phones2Channels;

  /**
   * Looked up with the monitor index values, both at start and inside each change listener.
   */
  private List<AceOutputChannelFX> channelOutList;

  private AceSumBusModeLed sumButton;

  private AceReplaceOnOffLed replaceButton;

  private AcePATuningOnOffLed paTuningButton;

  /**
   * A new menu is built every time the child window component changes.
   */
  private ContextMenu contextMenu;

  public AceSoloStageContent(SoloBuildingElement childWindowComponent) {
    super(childWindowComponent);
  }

  protected void init() {
    Parent pane = null;
    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/dsp/SoloPane.fxml"));

    try {
      fxmlLoader.setController(this);
      pane = (Parent) fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }

    // Read before initComponents because every control constructor there takes the device.
    virtualDeviceFX = getVirtualDeviceFX();

    initComponents();

    setContent(pane, ContentPos.CENTER);
    ProdigyColorHelper.apply(this);
  }

  /**
   * Replaces placeholders with controls, builds the four faders and labels boxes, and binds the
   * enable state of boxes and buttons to facade properties.
   */
  private void initComponents() {

    // Both facades are taken from the same device-specific AceFacade instance.
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    soloFacade = theFacade.getSoloFacade();
    routingFacade = theFacade.getRoutingFacade();

    phones1Button = new AcePhones1SoloOnOffLed(virtualDeviceFX, 130);
    GridPaneUtilities.replaceNode(phones1ButtonGrid, phones1Button, 0, 0);

    phones2Button = new AcePhones2SoloOnOffLed(virtualDeviceFX, 130);
    GridPaneUtilities.replaceNode(phones2ButtonGrid, phones2Button, 0, 0);

    monitor1Button = new AceMonitor1SoloOnOffLed(virtualDeviceFX, 130);
    GridPaneUtilities.replaceNode(monitor1ButtonGrid, monitor1Button, 0, 0);

    monitor2Button = new AceMonitor2SoloOnOffLed(virtualDeviceFX, 130);
    GridPaneUtilities.replaceNode(monitor2ButtonGrid, monitor2Button, 0, 0);

    stereoButton = new AceSoloModeStereoLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(stereoButtonGrid, stereoButton, 0, 0);

    monoButton = new AceSoloModeMonoLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(monoButtonGrid, monoButton, 0, 0);

    leftButton = new AceSoloLeftOnOffLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(leftButtonGrid, leftButton, 0, 0);

    rightButton = new AceSoloRightOnOffLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(rightButtonGrid, rightButton, 0, 0);

    AceSoloBusLed soloBusButton = new AceSoloBusLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(soloBusGrid, soloBusButton, 0, 0);

    sumButton = new AceSumBusModeLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(sumButtonGrid, sumButton, 0, 0);

    replaceButton = new AceReplaceOnOffLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(replaceButtonGrid, replaceButton, 0, 0);

    paTuningButton = new AcePATuningOnOffLed(virtualDeviceFX);
    GridPaneUtilities.replaceNode(paTuningButtonGrid, paTuningButton, 0, 0);

    AceSoloedChannelsButton soloedChannel = new AceSoloedChannelsButton(virtualDeviceFX);
    GridPaneUtilities.replaceNode(soloedGrid, soloedChannel, 0, 0);

    // Sized to 270 by 290 with a gap of 10; its faders are added later by addSkins, once all four
    // exist.
    CenterVirtualDeviceFXComponent faderCentralComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
    faderBox.getChildren().add(faderCentralComponent);
    faderCentralComponent.setPrefSize(270, 290);
    faderCentralComponent.setGap(10);

    // The lists are read once and then captured by the listeners below.
    phones1Channels = soloFacade.getPhones1Channels();
    phones2Channels = soloFacade.getPhones2Channels();
    channelOutList = soloFacade.getchannelOutList();

    monitor1LeftChannelProperty = soloFacade.monitor1LeftChannelProperty();
    monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
    monitor2LeftChannelProperty = soloFacade.monitor2LeftChannelProperty();
    monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();

    // These snapshots decide only how the monitor faders are built at start; later changes reach
    // the listeners added after this point.
    Integer m1LIdx = monitor1LeftChannelProperty.getValue();
    Integer m1RIdx = monitor1RightChannelProperty.getValue();
    Integer m2LIdx = monitor2LeftChannelProperty.getValue();
    Integer m2RIdx = monitor2RightChannelProperty.getValue();

    AceSoloModeToggle phones1ModeToggle = new AceSoloModeToggle(virtualDeviceFX, AceSoloFacade.MonitoringPath.PH1);
    GridPaneUtilities.replaceNode(phones1UtilGrid, phones1ModeToggle, 0, 0);

    // Left is position 0 and right is position 1 of the phones list.
    AceOutputChannelFX phones1LeftChannel = phones1Channels.get(0);
    final AceOutputChannelFX phones1RightChannel = phones1Channels.get(1);

    phones1Fader = new ProdigyStereoFader(phones1LeftChannel, phones1RightChannel);
    // Phones boxes get both destinations at construction, while monitor boxes start empty and
    // receive destinations through setters.
    phones1LabelsBox = new AceSoloTargetLabelsBox(virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
    GridPaneUtilities.replaceNode(phones1UtilGrid, phones1LabelsBox, 0, 1);

    AceSoloModeToggle phones2ModeToggle = new AceSoloModeToggle(virtualDeviceFX, AceSoloFacade.MonitoringPath.PH2);
    GridPaneUtilities.replaceNode(phones2UtilGrid, phones2ModeToggle, 0, 0);

    AceOutputChannelFX phones2LeftChannel = phones2Channels.get(0);
    final AceOutputChannelFX phones2RightChannel = phones2Channels.get(1);

    phones2Fader = new ProdigyStereoFader(phones2LeftChannel, phones2RightChannel);
    phones2LabelsBox = new AceSoloTargetLabelsBox(virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
    GridPaneUtilities.replaceNode(phones2UtilGrid, phones2LabelsBox, 0, 1);

    AceSoloModeToggle monitor1ModeToggle = new AceSoloModeToggle(virtualDeviceFX, AceSoloFacade.MonitoringPath.MON_1);
    GridPaneUtilities.replaceNode(monitor1UtilGrid, monitor1ModeToggle, 0, 0);

    monitor1LabelsBox = new AceSoloTargetLabelsBox(virtualDeviceFX);
    GridPaneUtilities.replaceNode(monitor1UtilGrid, monitor1LabelsBox, 0, 1);

    // Both indices must be non-negative. For example, left 3 and right 4 build a fader on
    // channelOutList entries 3 and 4. If either is -1, an empty fader is built and disabled.
    if (m1LIdx >= 0 && m1RIdx >= 0) {
      final AceOutputChannelFX monitor1LeftChannel = channelOutList.get(m1LIdx);
      monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
      final AceOutputChannelFX monitor1RightChannel = channelOutList.get(m1RIdx);
      monitor1LabelsBox.setRightDestination(monitor1RightChannel);
      monitor1Fader = new ProdigyStereoFader(monitor1LeftChannel, monitor1RightChannel);

    }
    else {
      monitor1Fader = new ProdigyStereoFader();
      monitor1Fader.setDisabled(true);
    }

    // A null value is ignored. A negative index disables the fader but leaves the labels
    // unchanged. Otherwise, for example with 5, entry 5 of channelOutList becomes the left channel
    // via setChannelFX, and the fader is enabled.
    ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) -> {
      if (newValue == null) {
				return;
			}
      if ((int) newValue < 0) {
        monitor1Fader.setDisabled(true);
        return;
      }
      final AceOutputChannelFX monitor1LeftChannel1 = channelOutList.get((int) newValue);
      monitor1Fader.setDisabled(false);
      monitor1Fader.setChannelFX(monitor1LeftChannel1);
      monitor1LabelsBox.setLeftDestination(monitor1LeftChannel1);
    };
    // WeakChangeListener holds the lambda only weakly, so this strong reference keeps it from
    // being garbage-collected; without it, monitor updates could silently stop.
    storeStrongReference(monitor1LeftChangeListener);
    monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));

    // Mirrors the left listener but sets the right channel through setRightChannelFX and
    // setRightDestination.
    ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) -> {
      if (newValue == null) {
				return;
			}
      if ((int) newValue < 0) {
        monitor1Fader.setDisabled(true);
        return;
      }
      final AceOutputChannelFX monitor1RightChannel1 = channelOutList.get((int) newValue);
      monitor1Fader.setDisabled(false);
      monitor1Fader.setRightChannelFX(monitor1RightChannel1);
      monitor1LabelsBox.setRightDestination(monitor1RightChannel1);

    };
    storeStrongReference(monitor1RightChangeListener);
    monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));
    // Recomputed when either property changes. For example, left 2 with right -1 disables the box,
    // and left 2 with right 3 enables it.
    monitor1Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
      int m1R = monitor1RightChannelProperty.get();
      int m1L = monitor1LeftChannelProperty.get();
      return m1R < 0 || m1L < 0;
    }, monitor1LeftChannelProperty, monitor1RightChannelProperty));

    // Monitor 2 repeats the monitor 1 wiring with MON_2 and its own index properties.
    AceSoloModeToggle monitor2ModeToggle = new AceSoloModeToggle(virtualDeviceFX, AceSoloFacade.MonitoringPath.MON_2);
    GridPaneUtilities.replaceNode(monitor2UtilGrid, monitor2ModeToggle, 0, 0);

    monitor2LabelsBox = new AceSoloTargetLabelsBox(virtualDeviceFX);
    GridPaneUtilities.replaceNode(monitor2UtilGrid, monitor2LabelsBox, 0, 1);

    // Same rule as monitor 1: both indices must be non-negative to build a fader on real channels.
    if (m2LIdx >= 0 && m2RIdx >= 0) {
      final AceOutputChannelFX monitor2LeftChanel = channelOutList.get(m2LIdx);
      monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
      final AceOutputChannelFX monitor2RightChannel = channelOutList.get(m2RIdx);
      monitor2LabelsBox.setRightDestination(monitor2RightChannel);
      monitor2Fader = new ProdigyStereoFader(monitor2LeftChanel, monitor2RightChannel);
    }
    else {
      monitor2Fader = new ProdigyStereoFader();
      monitor2Fader.setDisabled(true);
    }

    // Null is ignored and a negative index disables the fader; otherwise the looked-up channel
    // becomes the left channel and label.
    ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) -> {
      if (newValue == null) {
				return;
			}
      if ((int) newValue < 0) {
        monitor2Fader.setDisabled(true);
        return;
      }
      final AceOutputChannelFX monitor2LeftChannel = channelOutList.get((int) newValue);
      monitor2Fader.setDisabled(false);
      monitor2Fader.setChannelFX(monitor2LeftChannel);
      monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
    };
    storeStrongReference(monitor2LeftChangeListener);
    monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));

    // Right-side counterpart for monitor 2, using setRightChannelFX.
    ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) -> {
      if (newValue == null) {
				return;
			}
      if ((int) newValue < 0) {
        monitor2Fader.setDisabled(true);
        return;
      }
      final AceOutputChannelFX monitor2RightChannel1 = channelOutList.get((int) newValue);
      monitor2Fader.setDisabled(false);
      monitor2Fader.setRightChannelFX(monitor2RightChannel1);
      monitor2LabelsBox.setRightDestination(monitor2RightChannel1);
    };
    storeStrongReference(monitor2RightChangeListener);
    monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));
    // Disabled whenever either monitor 2 index is negative.
    monitor2Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
      int m2R = monitor2RightChannelProperty.get();
      int m2L = monitor2LeftChannelProperty.get();
      return m2R < 0 || m2L < 0;
    }, monitor2LeftChannelProperty, monitor2RightChannelProperty));

    // Both branches above assign each monitor fader, so none of the four passed here is null.
    faderCentralComponent.addSkins(phones1Fader, phones2Fader, monitor1Fader, monitor2Fader);

    // disable the solo controls if the solo bus is not enabled
    ReadOnlyBooleanProperty soloBusEnabled = soloFacade.soloBusEnableProperty();

    // The binding follows the property, so the solo box re-enables as soon as the bus becomes
    // enabled.
    soloBox.disableProperty().bind(soloBusEnabled.not());

    AceSoloClearLed soloClearButton = new AceSoloClearLed(virtualDeviceFX, 270);
    GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearButton, 0, 0);

    // One shared binding: both left and right buttons are disabled whenever assignPossible is
    // false.
    BooleanBinding disableBinding = soloFacade.assignPossible().not();
    leftButton.disableProperty().bind(disableBinding);
    rightButton.disableProperty().bind(disableBinding);
  }

  /**
   * Rebuilds the Custom Panels menu for the new component and registers the right-click handler on
   * the title bar.
   */
  @Override
  protected void onChildWindowComponentChanged(SoloBuildingElement oldValue, SoloBuildingElement newValue) {
    super.onChildWindowComponentChanged(oldValue, newValue);

    Menu customPanelsMenu = new Menu("Custom Panels");
    // Covers slots 0 to 11 of CustomPanelFX, shown to the user as #1 to #12.
    for (int idx = 0; idx < 12; idx++) {
      MenuItem menuItem = new MenuItem();
      CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
      int finalIdx = idx;
      // The bound text follows renames. For index 0 it reads "Add to " plus the panel label plus "
      // (#1)".
      menuItem.textProperty().bind(
          Bindings.createStringBinding(
              () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
              customPanelFX.labelProperty()
          )
      );
      // Wraps the newValue captured when this menu was built in a new child and adds it as a
      // one-element list.
      menuItem.setOnAction(event -> {
        CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
        customPanelFX.addTo(Collections.singletonList(child));
      });
      customPanelsMenu.getItems().add(menuItem);
    }

    contextMenu = new ContextMenu();
    contextMenu.getItems().add(customPanelsMenu);

    // Reacts only to secondary-button clicks, and only when a scene with a window exists;
    // otherwise it returns without consuming the event.
    getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
      if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
				return;
			}
      Scene scene = getScene();
      if (scene == null) {
				return;
			}
      Window window = scene.getWindow();
      if (window == null) {
				return;
			}
      // The menu opens at the click's screen position, and consuming the event stops it from
      // propagating further.
      contextMenu.show(window, event.getScreenX(), event.getScreenY());
      event.consume();
    });
  }

  @Override
  public void dispose() {
    // The superclass cleanup runs first, then each of the four faders is disposed; all of them are
    // assigned in initComponents.
    super.dispose();
    phones1Fader.dispose();
    phones2Fader.dispose();
    monitor1Fader.dispose();
    monitor2Fader.dispose();
  }
}
