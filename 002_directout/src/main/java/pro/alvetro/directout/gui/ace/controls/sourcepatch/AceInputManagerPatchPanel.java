/*
 * Builds a popup for choosing the source channel of one input manager entry. The overview shows
 * groups of hardware inputs (AES 3, MIC IN, network, generators and four blocks from the lower
 * grid) as clickable meter eyes. Clicking a group swaps in a SourcePatchFadersPanel for that
 * group's channels. The panel's selected channel is bound into selectedChannel, which writes the
 * source and its complementary source to the entry facade and closes the window. The Back,
 * Unassign and Switch buttons and the overview content show or hide depending on whether
 * fadersPane holds a panel.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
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

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceInputManagerPatchPanel extends RefsStackPane {
    @FXML
    protected GridPane hwUpperGrid;

    @FXML
    protected GridPane hwLowerGrid;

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
     * The fader panel currently shown inside dump, or null while the group overview is shown. The
     * visibility bindings in the constructor depend only on whether this is null.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane;

    /**
     * Bound to the selected-channel property of the active fader panel, so a pick made there
     * arrives here and triggers the patch in invalidated().
     */
    protected final ObjectProperty<ChannelFX> selectedChannel;

    public AceInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {

        // Captured by the anonymous property subclasses below, which resolve channel lists through
        // AceFacade when they fire.
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        this.fadersPane = new SimpleObjectProperty<> (null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                SourcePatchFadersPanel newValue = getValue();
                if (newValue != null) {
                    // The new panel is added to dump on the FX thread, and the window is then
                    // resized to fit it.
                    ThreadHelper.moveToFXThread(() -> {
                        dump.getChildren().add(newValue);
                    });
                    UndecoratedStage.resizeWindowFromNode(AceInputManagerPatchPanel.this);
                }
            }

            @Override
            public void set(SourcePatchFadersPanel newValue) {
                // The previous panel is deleted and removed before the new value is stored, so
                // fadersPane.set(null) (the Back button) tears down the current panel and returns
                // to the overview.
                SourcePatchFadersPanel oldValue = getValue();
                if (oldValue != null) {
                    oldValue.delete();
                    ThreadHelper.moveToFXThread(() -> {
                        dump.getChildren().remove(oldValue);
                    });
                    UndecoratedStage.resizeWindowFromNode(AceInputManagerPatchPanel.this);
                }
                super.set(newValue);
            }
        };

        this.selectedChannel = new SimpleObjectProperty<> (null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                ChannelFX channel = getValue();
                // A null value, for example when a bound panel has no selection, writes nothing
                // and leaves the window open.
                if (channel == null) return;

                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                // The index space is the input channels followed by the generator channels. The
                // constructor uses the same order to turn the stored source back into a label.
                // With N input channels, the first generator gets index N.
                List<AceInputChannelFX> inputChannels = new ArrayList<>();
                inputChannels.addAll(theFacade.getInputChannels());
                inputChannels.addAll(theFacade.getGeneratorsChannels());

                int toSet = inputChannels.indexOf(channel);
                // An even input manager number gives +1 and an odd one gives -1. For example,
                // number 4 gives 1 and number 3 gives -1. The helper uses this offset to derive
                // the second source written with the first.
                int offset = (entryFacade.getInputManagerFacade().getNumber() % 2) == 0 ? 1 : -1;
                int complementarySource = AceInputManagerHelper.getComplementarySource(virtualDeviceFX, toSet, offset);

                entryFacade.setSource(toSet, complementarySource);
                entryFacade.setAutoResume(true);

                // Picking a channel is a one-shot action: the source is committed, then the popup
                // closes.
                close();
            }
        };

        // This panel is both root and controller, so load() injects the @FXML fields. It must run
        // before any of them is used below.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/InputManagerPatchPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<ChannelFX> channels = new ArrayList<>();
        channels.addAll(theFacade.getInputChannels());
        channels.addAll(theFacade.getGeneratorsChannels());

        // -1 is the unassigned marker, the same value the Unassign button writes. Any other value
        // indexes the combined input-plus-generator list. For example, source 0 shows the first
        // input channel's label followed by its system label in parentheses.
        int source = entryFacade.getSource();
        String sourceLabel = "Current Source: ";
        if (source == -1) {
            sourceLabel += "UNASSIGNED";
        } else {
            ChannelFX channelInFX = channels.get(source);
            sourceLabel += channelInFX.getLabel() + " (" + channelInFX.getSystemLabel() + ")";
        }
        headerLabel.setText(sourceLabel);

        // Back only appears while a fader panel is shown. Unassign, Switch and content only appear
        // while none is shown, so the two views swap in place.
        backBtn.setOnAction(event -> fadersPane.set(null));
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

        unassignBtn.setOnMouseClicked(event -> {
            // Both the source and the complementary source are cleared to -1, which the header
            // reads as UNASSIGNED the next time the panel opens.
            entryFacade.setSource(-1, -1);
            close();
        });
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);

        switchBtn.setGraphic(switchIcon);
        switchBtn.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // Stores CONTEXT as the preferred patch mode and reopens the same choice as a context
            // menu at the screen position this panel was given. This window is then closed.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
            AceSourcePatchGUIHelper.showInputManagerPatchContextMenu(entryFacade, screenX, screenY);
            close();
        });
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));

        // Upper grid, row 0: slot 1 (8 channels) in column 0, slot 2 (4) in column 1, the first
        // network (64) in column 2 and the generators (8) in column 3. Each group starts at
        // channel 0.
        buildMeterEye(virtualDeviceFX, theFacade.getSlot1InputChannels(), 0, 8, "AES 3", hwUpperGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getSlot2InputChannels(), 0, 4, "MIC IN", hwUpperGrid, 1, 0);
        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
        buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 0, 64,
                Bindings.createStringBinding(() -> {
                    ASMData.SlotType slotType = networkFacade.getModule();
                    return slotType.getDescription();
                }, networkFacade.moduleProperty()), hwUpperGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getGeneratorsChannels(), 0, 8, "GENERATORS", hwUpperGrid, 3, 0);

        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<AceSlotNameFacade> namesIn = slotsNamesFacade.getSlotNamesIn();

        // Input slot names at indices 2 to 5 title the four 64-channel groups in lower grid
        // columns 0 to 3. Each title is upper-cased and recomputed when its name property changes.
        AceSlotNameFacade nameFacade = namesIn.get(2);
        buildMeterEye(virtualDeviceFX, theFacade.getMadi1InputChannels(), 0, 64, Bindings.createStringBinding(() -> {
            String name = nameFacade.getName();
            return name.toUpperCase();
        }, nameFacade.nameProperty()), hwLowerGrid, 0, 0);

        AceSlotNameFacade nameFacade1 = namesIn.get(3);
        buildMeterEye(virtualDeviceFX, theFacade.getMadi2InputChannels(), 0, 64, Bindings.createStringBinding(() -> {
            String name = nameFacade1.getName();
            return name.toUpperCase();
        }, nameFacade1.nameProperty()), hwLowerGrid, 1, 0);

        AceSlotNameFacade nameFacade2 = namesIn.get(4);
        buildMeterEye(virtualDeviceFX, theFacade.getMadi3InputChannels(), 0, 64, Bindings.createStringBinding(() -> {
            String name = nameFacade2.getName();
            return name.toUpperCase();
        }, nameFacade2.nameProperty()), hwLowerGrid, 2, 0);

        AceSlotNameFacade nameFacade3 = namesIn.get(5);
        buildMeterEye(virtualDeviceFX, theFacade.getMadi4InputChannels(), 0, 64, Bindings.createStringBinding(() -> {
            String value = nameFacade3.getName();
            return value.toUpperCase();
        }, nameFacade3.nameProperty()), hwLowerGrid, 3, 0);
    }

    /**
     * The panel must already be in a scene whose window is a AlvetroStage.
     */
    protected void close() {
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        // A scene with no window yet leaves the panel open instead of failing.
        if (window == null) return;
        window.close();
    }

    /**
     * Builds one clickable group: a title label above a meter eye in a VBox that gets the accent
     * background while hovered. A click creates a fader panel for the channels from
     * startingChannel up to, but not including, startingChannel + channelNumber. For example,
     * start 0 and count 8 give channels 0 to 7. The VBox is then placed at (col, row) of the grid.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, ObservableStringValue title, GridPane grid, int col, int row) {

        ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber);

        Label titleLabel = new Label();
        titleLabel.textProperty().bind(title);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        VBox vBox = new VBox(2.5, titleLabel, eye);
        GUIHelper.setPrefWidth(vBox, 100.0);
        vBox.setAlignment(Pos.CENTER);
        vBox.styleProperty().bind(Bindings.createStringBinding(() -> {
            boolean hover = vBox.isHover();
            if (hover) return "-fx-background-color: -alvetro-accent;";
            else return "";
        }, vBox.hoverProperty()));

        // The slice is taken once here, not on each click. subList throws if the list is shorter
        // than startingChannel + channelNumber.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, (startingChannel + channelNumber));

        vBox.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            // Binding an already bound property drops the old binding first, so only the newest
            // fader panel can trigger a patch.
            this.selectedChannel.bind(pane.selectedChannelProperty());
            // Goes through the overridden set, which disposes of any earlier panel, then shows
            // this one and hides the overview.
            this.fadersPane.set(pane);
        });

        GridPaneUtilities.replaceNode(grid, vBox, col, row);
    }

    /**
     * A fixed title is wrapped in a property so both overloads share the bound-title path.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, String title, GridPane grid, int col, int row) {
        buildMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber, new SimpleStringProperty(title), grid, col, row);
    }
}
