/*
 * Builds the external-effect playback tab: a DeviceTabSelector with Overview and Input Manager
 * tabs above their content, plus an overlay with an update notice. A boolean binding on the
 * device's systemBuild status value shows and lays out the overlay whenever the build's version
 * matches REGEX. It then covers the tab content.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A tab containing tabs regarding a mode for Ace Devices.
 *
 */
public class AceExternalEffectPlaybackTab extends RefsTabStackPane {

    private final AceHome home;
    /**
     * Matches a version token that begins with v26.01 through v26.06, with any suffix. For
     * example, v26.03 matches and v26.07 does not.
     */
    private static final String REGEX = "(v26\\.0[1-6].*)";

    public AceExternalEffectPlaybackTab(AceHome home) {
        this.home = home;

        init();
    }

    private void init() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is not declared in this class. It comes from the superclass and places the
        // selected tab's content into container.
        tabSelector = new DeviceTabSelector(home, container);

        // A list of labels and predefined tabs for the current mode.
        tabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.ExtEffect.OVERVIEW, AceOverviewPlaybackTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.ExtEffect.INPUT_MANAGER, AceInputManagerGlobalPlaybackTab.class));

        // select the first tab to be opened by default.
        tabSelector.selectFirstTab();

        // Creates a tab button pane and adds it to the main container.
        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 puts the tab buttons above the tab content that the selector adds to container.
        container.getChildren().add(0, buttonOutputPane);

        StackPane root = new StackPane();
        root.getChildren().add(container);

        // Build a binding describing if the system build is or is not a usable mode.
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX systemBuildProperty = virtualDeviceFX.getStatusProperty("systemBuild");

        Pattern compile = Pattern.compile(REGEX);
        BooleanBinding isOldSystemBinding = Bindings
                .createBooleanBinding(
                        () -> {
                            String currentSystemBuild = systemBuildProperty.getValue(String.class);
                            // Only the text before the first space is tested. For example, "v26.02
                            // build" gives "v26.02", which matches, so the overlay is shown.
                            String systemVersion = currentSystemBuild.split(" ")[0];
                            Matcher matcher = compile.matcher(systemVersion);
                            // matches() needs the whole token to fit the pattern, not just a part
                            // of it.
                            return matcher.matches();
                        }, systemBuildProperty.valueProperty()
                );

        Label label = new Label("This feature requires a newer system build.\n\nUpdates available at www.vendor-updates.example");
        label.setFont(FontManager.getFont("Arial Bold", 20));
        label.setTextAlignment(TextAlignment.CENTER);

        StackPane disablePane = new StackPane(label);
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.visibleProperty().bind(isOldSystemBinding);
        // Binding managed as well keeps the hidden overlay out of layout, so it takes no space on
        // newer builds.
        disablePane.managedProperty().bind(isOldSystemBinding);
        // A very low view order draws the overlay in front of the tab content in the same
        // StackPane.
        disablePane.setViewOrder(-1e9);
        root.getChildren().add(disablePane);

        getChildren().add(root);
        setAlignment(Pos.CENTER);
    }

}
