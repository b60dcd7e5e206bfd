/*
 * Builds the show-playback view: an EARS info panel on the left and a scaled monitoring panel with
 * a large LTC timecode on the right. The layout depends on the EARS configuration held by the
 * device's playback-mode facade. A read-only wrapper is bound to that facade property, and each
 * invalidation rebuilds the whole view on the FX thread, so the panel always shows the current
 * configuration's main port.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.LTCText;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.redundancy.playback.AcePlaybackModeEARSInfo;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringBuildingElement;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceShowPlaybackTab extends RefsTabStackPane {
    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Mirrors the facade's EARS configuration. Its overridden invalidated() is what triggers every
     * rebuild of this tab.
     */
    private ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> earsConfiguration;


    public AceShowPlaybackTab(AceHome home) {
        super();

        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        // MADI3_MADI4 is only the starting value; init() replaces it through the binding.
        earsConfiguration = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Invalidation can come from a non-FX thread when the facade updates, so the
                // scene-graph work is moved to the FX thread.
                ThreadHelper.moveToFXThread(() -> {
                    getChildren().clear();
                    AceShowPlaybackTab.this.doBuild();
                });
            }
        };

        init();
    }


    /**
     * Reading the configuration here makes the property valid again. JavaFX fires invalidation
     * only on a valid property, so without this read later configuration changes would not rebuild
     * the view.
     */
    private void doBuild() {
        setMaxWidth(1200.0);

        AcePlaybackModeFacade.EARSConfiguration currentConfig = earsConfiguration.get();

        setPadding(new Insets(15, 0, 0, 0));

        HBox content = new HBox();
        content.setFillHeight(true);
        content.setAlignment(Pos.TOP_CENTER);

        // The EARS info panel is built for the main port of the current configuration. This is the
        // only part of the layout that depends on the configuration.
        AcePlaybackModeEARSInfo earsInfo = new AcePlaybackModeEARSInfo(virtualDeviceFX, currentConfig.getMainPort());
        StackPane.setAlignment(earsInfo, Pos.TOP_CENTER);
        content.getChildren().add(new StackPane(earsInfo));

        // The spacer grows to take all free width, which pushes the EARS panel to the left edge
        // and the monitoring column to the right.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        content.getChildren().add(spacer);

        AceMonitoringStageContent monitoringContent = new AceMonitoringStageContent(
                                                                    new AceMonitoringBuildingElement(virtualDeviceFX));
        monitoringContent.setContent(null, ChildStageContent.ContentPos.TOP);
        // The scale is 0.88 on both axes. Wrapping the content in a Group below makes the VBox lay
        // out the scaled size instead of the unscaled one.
        monitoringContent.setScaleX(0.88);
        monitoringContent.setScaleY(0.88);

        LTCText ltcText = new LTCText(virtualDeviceFX);
        ltcText.setFont(FontManager.getFont("Arial Bold", 110.0));

        VBox vBox = new VBox(new Group(monitoringContent), ltcText);
        vBox.setAlignment(Pos.TOP_CENTER);
        content.getChildren().add(vBox);

        // setAll replaces whatever the previous build left, so repeated rebuilds never stack
        // content.
        getChildren().setAll(content);
    }


    private void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // Binding marks the wrapper invalid, which runs invalidated() and schedules the first
        // build. No explicit build call is needed after construction.
        earsConfiguration.bind(playbackModeFacade.earsConfigurationProperty());
    }
}
