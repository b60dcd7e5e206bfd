/*
 * Builds the insert window for a Prodigy MP device. It lays out a fixed grid with a title label
 * and a name label, a send fader on the left and a return fader on the right, trim LEDs above the
 * faders, and labelled arrows between them. Listeners on the insert facade's send and return
 * indices attach the matching output or input channel to each fader and LED, or disable them when
 * the index is -1. The return fader's skin is swapped between a simple line fader and a MIC fader
 * to match the channel's level configuration. init must run before onChildWindowComponentChanged,
 * because the labels, faders and listeners it uses are created there.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.insert;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.arrow.Arrow;
import pro.alvetro.components.presentation.util.layout.stage.insert.InsertStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPInsertStageContent extends InsertStageContent {
    /**
     * Preferred width of each fader; the outer grid columns are 5 wider than this.
     */
    private static final double FADER_WIDTH = 37.90625;
    private static final double ARROW_LENGTH = 170.0;

    /**
     * Holds the current return fader, so changeToMic and changeToLine can swap it in place without
     * touching the grid cell.
     */
    private StackPane returnFaderPane;
    private StackComponent<ProdigyLineFader> sendFader;
    /**
     * Reassigned whenever the return skin changes, which is why its type is a wildcard and not one
     * fader class.
     */
    private StackComponent<? extends RegularFader<?>> returnFader;

    private Label label;
    private Label name;

    private ProdigyTrimLed sendTrim;
    private ProdigyTrimLed returnTrim;

    /**
     * The strong listeners are kept in fields because a WeakInvalidationListener only holds its
     * delegate weakly; without these fields the lambdas could be garbage collected and stop
     * reacting to the facade.
     */
    private InvalidationListener sendListener;
    private WeakInvalidationListener weakSendListener;
    private InvalidationListener returnListener;
    private WeakInvalidationListener weakReturnListener;

    public ProdigyMPInsertStageContent(InsertFacade insertFacade) {
        super(insertFacade);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        // -1 is Region.USE_COMPUTED_SIZE, so both title boxes size to their content.
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);
        buttonBar.getChildren().remove(labelTitleBox);
        GridPane gridPane = new GridPane();
        // Rows from top to bottom: title label (30), name (30), trim LEDs (15, bottom-aligned so
        // they sit on the faders) and faders with arrows (275). NEGATIVE_INFINITY is
        // Region.USE_PREF_SIZE, so each row's min and max equal its preferred height.
        gridPane.getRowConstraints().addAll(
                new RowConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 15, Double.NEGATIVE_INFINITY, Priority.NEVER, VPos.BOTTOM, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 275, Double.NEGATIVE_INFINITY, Priority.NEVER, VPos.TOP, true)
        );

        // Columns from left to right: send fader, send arrow, a 50-wide gap, return arrow and
        // return fader; min and max are again pinned to the preferred width.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 5 + FADER_WIDTH, Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 20, Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 50, Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 20, Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 5 + FADER_WIDTH, Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true)
        );

        label = new Label();
        label.setFont(FontManager.getFont(15));
        name = new Label();

        // The send side is always a ProdigyMPLineFader; the return side starts as a simple input
        // fader and may be replaced later.
        sendFader = StackComponent.createPane(new ProdigyMPLineFader(), getVirtualDeviceFX());
        returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());
        returnFaderPane = new StackPane(returnFader);

        sendTrim = new ProdigyTrimLed();
        returnTrim = new ProdigyTrimLed();

        // A height of -1 leaves the height computed while the width is fixed to FADER_WIDTH.
        returnFader.setPrefSize(FADER_WIDTH, -1);
        sendFader.setPrefSize(FADER_WIDTH, -1);

        Arrow sendArrow = new Arrow(0, ARROW_LENGTH, 0.0, 0);
        Arrow returnArrow = new Arrow(0, 0, 0.0, ARROW_LENGTH);

        sendArrow.setFill(ColorManager.labelsGray);
        returnArrow.setFill(ColorManager.labelsGray);

        sendArrow.setStrokeWidth(2);
        returnArrow.setStrokeWidth(2);

        Label sendLabel = new Label("SEND");
        // Each label is wrapped in a Group below, because a Group's bounds include its child's
        // rotation and so the VBox reserves the rotated size.
        sendLabel.setRotate(-90);

        VBox sendArrowBox = new VBox(new Node[]{sendArrow, new Group(sendLabel)});
        sendArrowBox.setAlignment(Pos.TOP_CENTER);

        Label returnLabel = new Label("RETURN");
        returnLabel.setRotate(90);
        VBox returnArrowBox = new VBox(returnArrow, new Group(returnLabel));
        returnArrowBox.setAlignment(Pos.TOP_CENTER);

        // The title and name span all five columns. Each fader is wrapped in a Group, which is not
        // resizable, so the grid cell cannot stretch it past its preferred size.
        gridPane.add(label, 0, 0, 5, 1);
        gridPane.add(name, 0, 1, 5, 1);
        gridPane.add(sendTrim, 0, 2);
        gridPane.add(returnTrim, 4, 2);
        gridPane.add(new Group(sendFader), 0, 3);
        gridPane.add(new Group(returnFaderPane), 4, 3);
        gridPane.add(sendArrowBox, 1, 3);
        gridPane.add(returnArrowBox, 3, 3);

        setContent(gridPane, ChildStageContent.ContentPos.CENTER);

        // Each click flips the send fader between TRIM and GAIN editing; nothing happens while no
        // output channel is attached.
        sendTrim.setOnMouseClicked(mouseEvent -> {
            ProdigyLineFader skin = (ProdigyLineFader) sendFader.getSkin();
            ChannelFX channelFX = skin.getChannelFX();
            if (channelFX == null) return;
            if (skin.getEditingMode().equals(FaderLevelMode.TRIM)) {
                skin.setEditingMode(FaderLevelMode.GAIN);
            } else {
                skin.setEditingMode(FaderLevelMode.TRIM);
            }
        });

        returnTrim.setOnMouseClicked(mouseEvent -> {
            RegularFader<?> skin = (RegularFader<?>) returnFader.getSkin();
            ChannelFX channelFX = skin.getChannelFX();
            if (channelFX == null) return;
            // For example, on a line channel the skin is a ProdigySimpleInputFader, so a click in
            // TRIM mode leaves it in TRIM.
            if (skin.getEditingMode().equals(FaderLevelMode.TRIM)) {
                // only the MIC fader offers a gain mode
                if (skin instanceof ProdigyMICInputFader) skin.setEditingMode(FaderLevelMode.GAIN);
            } else {
                skin.setEditingMode(FaderLevelMode.TRIM);
            }
        });

        // A send index of -1 means no send is set: the fader and LED are cleared and disabled. Any
        // other value indexes the flattened output channel list.
        this.sendListener = observable -> {
            int send = getChildWindowComponent().getSend();
            if (send == -1) {
                ((ProdigyLineFader) sendFader.getSkin()).setChannelFX(null);
                ((ProdigyLineFader) sendFader.getSkin()).setDisabled(true);
                sendTrim.setChannelFX(null);
                sendTrim.setDisable(true);
            } else {
                ((ProdigyLineFader) sendFader.getSkin()).setDisabled(false);
                ChannelOutFX channelFX = getVirtualDeviceFX().getFlattenChannelOutList().get(send);
                ((ProdigyLineFader) sendFader.getSkin()).setChannelFX(channelFX);
                sendTrim.setDisable(false);
                sendTrim.setChannelFX(channelFX);
            }
        };
        weakSendListener = new WeakInvalidationListener(sendListener);

        // A return index of -1 first restores the line skin with no channel and then disables it.
        // Otherwise the skin is chosen from the input channel's level configuration: a
        // ProdigyMICGainConfiguration gets the MIC fader, anything else gets the line fader.
        returnListener = observable -> {
            int returnIndex = getChildWindowComponent().getReturn();

            if (returnIndex == -1) {
                changeToLine(null);
                ((RegularFader<?>) returnFader.getSkin()).setDisabled(true);
                returnTrim.setChannelFX(null);
                returnTrim.setDisable(true);
            } else {
                ((RegularFader<?>) returnFader.getSkin()).setDisabled(false);
                ChannelInFX channelInFX = getVirtualDeviceFX().getFlattenChannelInList().get(returnIndex);
                if (channelInFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
                    changeToMic(channelInFX);
                } else {
                    changeToLine(channelInFX);
                }
                returnTrim.setDisable(false);
                returnTrim.setChannelFX(channelInFX);
            }
        };
        weakReturnListener = new WeakInvalidationListener(returnListener);
    }

    @Override
    protected void onChildWindowComponentChanged(InsertFacade oldValue, InsertFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // oldValue is null on the first binding. Removing the old listeners stops a previous
        // facade from driving this view.
        if (oldValue != null) {
            oldValue.sendProperty().removeListener(weakSendListener);
            oldValue.returnProperty().removeListener(weakReturnListener);
        }

        // bind replaces any earlier binding, so the labels follow only the new facade.
        label.textProperty().bind(newValue.labelProperty());
        name.textProperty().bind(newValue.nameProperty());

        newValue.sendProperty().addListener(weakSendListener);
        newValue.returnProperty().addListener(weakReturnListener);

        // Both listeners run once right away, so the faders reflect the new facade's current
        // indices without waiting for a change. The lambdas ignore their argument, so passing null
        // works.
        weakSendListener.invalidated(null);
        weakReturnListener.invalidated(null);
    }

    /**
     * Builds a new MIC fader only when the current skin is not already one, disposing the old skin
     * first. The channel is set and the mode reset to TRIM on every call.
     */
    private void changeToMic(ChannelInFX channelFX) {
        if (!(returnFader.getSkin() instanceof ProdigyMICInputFader)) {
            ((RegularFader<?>) returnFader.getSkin()).dispose();
            returnFader = StackComponent.createPane(new ProdigyMICInputFader(), getVirtualDeviceFX());
            returnFader.setPrefSize(FADER_WIDTH, -1);
            returnFaderPane.getChildren().setAll(returnFader);
        }
        RegularFader skin = (RegularFader) (returnFader.getSkin());
        skin.setChannelFX(channelFX);
        skin.setEditingMode(FaderLevelMode.TRIM);
    }

    /**
     * Mirrors changeToMic for the simple line fader. It is also called with null to clear the
     * return side.
     */
    private void changeToLine(ChannelInFX channelFX) {
        if (!(returnFader.getSkin() instanceof ProdigySimpleInputFader)) {
            ((RegularFader<?>) returnFader.getSkin()).dispose();
            returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());
            returnFader.setPrefSize(FADER_WIDTH, -1);
            returnFaderPane.getChildren().setAll(returnFader);
        }
        RegularFader skin = (RegularFader) (returnFader.getSkin());
        skin.setChannelFX(channelFX);
        skin.setEditingMode(FaderLevelMode.TRIM);
    }

    @Override
    public void dispose() {
        // returnFader points to whichever skin was installed last, so only the current return
        // fader is disposed here; replaced ones were disposed when they were swapped out.
        super.dispose();
        ((ProdigyLineFader) sendFader.getSkin()).dispose();
        ((RegularFader<?>) returnFader.getSkin()).dispose();
    }
}
