/*
 * Builds the playback show view. On the left is a column with the EARS info and the MIDI EARS
 * pane; on the right, a scaled monitoring view sits over a large LTC timecode readout, and a
 * growing spacer pushes the two apart. The layout depends on the facade's EARS configuration, so
 * the tab mirrors that property in a wrapper. Whenever the wrapper is invalidated, the tab clears
 * and rebuilds all its children on the FX thread. The EARS column carries an overlay bound to the
 * setup helper.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.LTCText;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.setting.AcePlaybackMidiEarsPane;
import pro.alvetro.directout.gui.ace.redundancy.playback.AcePlaybackModeEARSInfo;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringBuildingElement;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringStageContent;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Show playback tab.
 * <p/>
 */
public class AceShowPlaybackTab extends RefsTabStackPane {

    /**
     * regex for system build activation of MIDI EARS components.
     */
    public static final String MIDI_EARS_REGEX = "(v0\\.[0-1]\\.\\d+)|(v26\\.06.*)";

    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Local mirror of the facade's EARS configuration; it holds MADI3_MADI4 until init() binds it.
     */
    private ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> earsConfiguration;

    /**
     * Constructor.
     *
     * @param home         application GUI home.
     */
    public AceShowPlaybackTab(AceHome home) {
        super();

        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.earsConfiguration = new ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration>(
                AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4) {
            // Runs when the bound facade property changes. JavaFX only invalidates a property that
            // is currently valid, so the get() inside doBuild() is what re-arms it for the next
            // change.
            @Override
            protected void invalidated() {
                super.invalidated();

                ThreadHelper.moveToFXThread(() -> {
                    // The old children are dropped first so that no widgets built for the previous
                    // configuration remain.
                    AceShowPlaybackTab.this.getChildren().clear();
                    AceShowPlaybackTab.this.doBuild();
                });
            }
        };
        init();
    }

    private void doBuild() {
        setMaxWidth(1200);
        AcePlaybackModeFacade.EARSConfiguration currentConfig = earsConfiguration.get();
        setPadding(new Insets(15, 0, 0, 0));
        HBox base = new HBox();
        base.setFillHeight(true);
        base.setAlignment(Pos.TOP_CENTER);

        // The info pane is built for the main port of the configuration read above, which is why a
        // configuration change needs a full rebuild.
        AcePlaybackModeEARSInfo earsInfo = new AcePlaybackModeEARSInfo(virtualDeviceFX, currentConfig.getMainPort());
        StackPane.setAlignment(earsInfo, Pos.TOP_CENTER);

        VBox earsBox = new VBox(12.5);
        earsBox.setAlignment(Pos.TOP_LEFT);
        AcePlaybackMidiEarsPane acePlaybackMidiEarsPane = new AcePlaybackMidiEarsPane(virtualDeviceFX);
        StackPane midiEarsPane = new StackPane(acePlaybackMidiEarsPane);
        // The StackPane wrapper is what gets handed to the system-build check, along with
        // MIDI_EARS_REGEX, a message and a display type; the grid itself is not passed.
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, AceShowPlaybackTab.MIDI_EARS_REGEX, midiEarsPane, "MIDI EARS requires a newer system build.\nUpdates available at updates.vendor.example", DefaultTooltipDisablePane.Type.LABEL);
        earsBox.getChildren().addAll(new StackPane(earsInfo), midiEarsPane);

        // Disable this pane when EARS SETUP is active
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        Label label = new Label("Unavailable\nwhen EARS SETUP is active.");
        label.setFont(FontManager.getFont("Arial Bold", 18));
        label.setTextAlignment(TextAlignment.CENTER);
        // The label and its backing pane both follow setupActive for visible and managed, so while
        // setup is inactive the overlay takes no space. The overlay covers only earsBox and leaves
        // the monitoring side usable.
        label.visibleProperty().bind(helper.setupActiveProperty());
        label.managedProperty().bind(helper.setupActiveProperty());
        StackPane disablePane = new StackPane(label);
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.visibleProperty().bind(helper.setupActiveProperty());
        disablePane.managedProperty().bind(helper.setupActiveProperty());
        base.getChildren().add(new StackPane(earsBox, disablePane));

        Region spacer = new Region();
        // Hgrow ALWAYS lets the spacer take the spare width, which pushes the monitoring column to
        // the right edge within the 1200 maximum width.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        base.getChildren().add(spacer);

        AceMonitoringStageContent content = new AceMonitoringStageContent(new AceMonitoringBuildingElement(virtualDeviceFX));
        content.setContent(null, ChildStageContent.ContentPos.TOP);
        content.setScaleX(.88);
        content.setScaleY(.88);

        LTCText ltcText = new LTCText(virtualDeviceFX);
        ltcText.setFont(FontManager.getFont("Arial Bold", 110));

        // The Group makes layout use the 0.88-scaled size of the monitoring content rather than
        // its unscaled bounds.
        VBox vBox = new VBox(new Group(content), ltcText);
        vBox.setAlignment(Pos.TOP_CENTER);
        base.getChildren().add(vBox);

        getChildren().setAll(base);
    }

    private void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // Binding marks the wrapper invalid, which runs invalidated() and so triggers the first
        // build; the constructor never calls doBuild() directly.
        earsConfiguration.bind(playbackModeFacade.earsConfigurationProperty());
    }
}
