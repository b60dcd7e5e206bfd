/*
 * Wraps the EARS setup panel with buttons that drive the setup session of the device's
 * AcePlaybackModeEARSSetupHelper. START SETUP builds a data set and then starts setup. CONFIRM
 * stores the changes and then stops setup. The gray button rebuilds the data set while there are
 * changes and otherwise stops setup. The helper's changed property enables CONFIRM, sets the gray
 * button's label and shows the UNCOMMITTED CHANGES text. Its setupActive property picks which
 * button row sits in dumpPane. delete() releases the panel and detaches that listener.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.playback.AceEARSSetupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Container tab for the EARS Setup Mode panel.
 *
 * <p>Provides the START SETUP, CANCEL / REFRESH and CONFIRM buttons and the
 * UNCOMMITTED CHANGES indicator below the {@link AceEARSSetupPanel}.
 */
public class AceEARSSetupPlaybackTab extends RefsTabStackPane {

    /**
     * The text block keeps each line break, and the trailing \s escapes keep a space at the end of
     * the first three lines. Without them, Java strips trailing blanks from text block lines.
     */
    public static final String TEXT_WARNING = """
            During the setup phase you can adjust all relevant parameters (EARS setup mode, ACE FS, Dante FS)\s
            and preview the available playback track count and the expected trigger channel per source; once you press CONFIRM,\s
            only ACE internal settings are applied and it is the user's responsibility to align Dante Controller and DAW settings accordingly.\s
            If you have internet access, use the above tab 'AI CONFIGURATOR' or get help from our chat-bot in the bottom right
            """;

    private final AceHome home;
    private final StackPane setupActivePane;
    private final StackPane setupInactivePane;
    private final StackPane dumpPane;

    /**
     * The helper's property holds only this weak wrapper, so the listener stays reachable only
     * through the strong lambda passed to storeStrongReference.
     */
    private WeakInvalidationListener setupActiveListener;

    private AceEARSSetupPanel setupPanel;

    public AceEARSSetupPlaybackTab(AceHome home) {
        this.home = home;

        // Layout sizes in pixels that are shared by the button rows and the warning placement
        // below.
        double SPACING_BOTTOM = 12.5;
        double WIDTH_BTN_BIG = 200;
        double HEIGHT_BTN = 32;
        double HEIGHT_PADDING = 40;

        VBox root = new VBox(SPACING_BOTTOM);
        GUIHelper.setPrefWidth(root, 1050);
        root.setAlignment(Pos.TOP_CENTER);
        getChildren().setAll(root);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);

        setupPanel = new AceEARSSetupPanel(virtualDeviceFX);
        root.getChildren().add(setupPanel);

        HBox bottomBox = new HBox(SPACING_BOTTOM);
        bottomBox.setAlignment(Pos.CENTER);

        // The confirm button is 2 * 200 / 4 = 100 wide and 32 high, the same size as the CANCEL /
        // REFRESH button.
        OnOffLed confirmBtn = new OnOffLed(2 * WIDTH_BTN_BIG / 4.0, HEIGHT_BTN);
        confirmBtn.removeStandardTextListener();
        confirmBtn.setShowText(true);
        confirmBtn.setText("CONFIRM");
        confirmBtn.setBlue();
        confirmBtn.setTextFill(ColorManager.white);
        confirmBtn.setOnMouseClicked(event -> {
            // The changes are stored before setup is stopped, so ending the session comes after
            // the edits are written.
            helper.store();
            helper.stopSetup();
        });
        bottomBox.getChildren().add(confirmBtn);
        // CONFIRM stays disabled until the helper reports a change, so there is nothing to confirm
        // right after setup starts.
        confirmBtn.disableProperty().bind(Bindings.not(helper.changedProperty()));

        OnOffLed led = new OnOffLed(2 * WIDTH_BTN_BIG / 4.0, HEIGHT_BTN);
        led.removeStandardTextListener();
        led.setShowText(true);
        // The label follows changedProperty: REFRESH while there are changes, CANCEL otherwise,
        // which matches the click handler below.
        led.getText().textProperty().bind(Bindings.when(helper.changedProperty()).then("REFRESH").otherwise("CANCEL"));
        led.setGray();
        led.setOnMouseClicked(event -> {
            // With pending changes, the click rebuilds the data set and setup stays active. Setup
            // is stopped only when nothing has changed.
            if (helper.isChanged()) {
                helper.buildDataSet();
            } else {
                helper.stopSetup();
            }
        });
        bottomBox.getChildren().add(led);

        Text text = new Text("UNCOMMITTED CHANGES");
        text.setTextOrigin(VPos.TOP);
        text.setFont(FontManager.getFont("Arial Bold", 12));
        text.setStyle("-fx-fill: -alvetro-accent-orange;");
        text.visibleProperty().bind(helper.changedProperty());
        StackPane stackPane = new StackPane(text);
        // The indicator is unmanaged, so the HBox neither sizes nor places it and the two buttons
        // stay centered. Its position is bound by hand instead.
        stackPane.setManaged(false);
        stackPane.autosize();
        // The indicator sits to the left of CONFIRM, separated by the spacing. For example, with
        // bottomBox at x 400, CONFIRM at x 0 inside it and text 150 wide, x = 400 + 0 - 150 - 12.5
        // = 237.5.
        stackPane.layoutXProperty().bind(bottomBox.layoutXProperty().add(confirmBtn.layoutXProperty()).subtract(stackPane.widthProperty()).subtract(SPACING_BOTTOM));
        // The indicator is centered vertically on CONFIRM: the box y plus the button y plus half
        // the button height, minus half the indicator height.
        stackPane.layoutYProperty().bind(bottomBox.layoutYProperty().add(confirmBtn.layoutYProperty()).add(Bindings.divide(confirmBtn.heightProperty(), 2)).subtract(Bindings.divide(stackPane.heightProperty(), 2)));
        bottomBox.getChildren().add(stackPane);

        setupActivePane = new StackPane(bottomBox);
        setupActivePane.setAlignment(Pos.TOP_CENTER);
        GUIHelper.setPrefHeight(setupActivePane, HEIGHT_PADDING);

        // The single START SETUP button spans 200 + 12.5 = 212.5, close to the width of the two
        // 100-wide buttons plus their spacing.
        OnOffLed led1 = new OnOffLed(WIDTH_BTN_BIG + SPACING_BOTTOM, HEIGHT_BTN);
        led1.removeStandardTextListener();
        led1.setShowText(true);
        led1.setText("START SETUP");
        led1.setSelected(true);
        led1.setOnMouseClicked(event -> {
            // The data set is built before setup starts, so the panel has current values when the
            // active state is entered.
            helper.buildDataSet();
            helper.startSetup();
        });
        setupInactivePane = new StackPane(led1);
        GUIHelper.setPrefHeight(setupInactivePane, HEIGHT_PADDING);

        dumpPane = new StackPane();
        root.getChildren().add(dumpPane);

        InvalidationListener setupActiveListenerStrong = observable -> {
            boolean setupActive = helper.isSetupActive();
            if (setupActive) {
                // Each branch removes the other pane before adding its own. JavaFX rejects adding
                // a node twice, and removing an absent pane does nothing.
                dumpPane.getChildren().remove(setupInactivePane);
                dumpPane.getChildren().add(setupActivePane);
            } else {
                dumpPane.getChildren().remove(setupActivePane);
                dumpPane.getChildren().add(setupInactivePane);
            }
        };
        storeStrongReference(setupActiveListenerStrong);
        setupActiveListener = new WeakInvalidationListener(setupActiveListenerStrong);
        helper.setupActiveProperty().addListener(setupActiveListener);
        // The listener is called once by hand so the right row appears at once. Invalidation
        // listeners only fire on later changes.
        setupActiveListener.invalidated(null);

        Label warningLabel = new Label(TEXT_WARNING);
        warningLabel.setTextAlignment(TextAlignment.CENTER);
        root.getChildren().add(warningLabel);
    }

    @Override
    protected void delete() {
        // The superclass cleanup runs first, then this tab's own panel and listener are released.
        super.delete();

        if (setupPanel != null) {
            setupPanel.delete();
            setupPanel = null;
        }
        // The field is nulled after removal, so a second delete() skips the lookup. The helper is
        // fetched again from the device because it is not kept as a field.
        if (setupActiveListener != null) {
            VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setupActiveProperty().removeListener(setupActiveListener);
            setupActiveListener = null;
        }
    }
}
