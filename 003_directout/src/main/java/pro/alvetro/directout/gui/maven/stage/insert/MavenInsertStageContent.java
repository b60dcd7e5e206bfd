/*
 * Builds an insert window with a send fader on the left and a return fader on the right, vertical
 * SEND and RETURN arrows between them, and a trim LED above each fader. init creates the grid, the
 * click handlers and the two listeners. onChildWindowComponentChanged moves those listeners to
 * each new InsertFacade and runs them once, so both faders follow its send and return indices. A
 * send index picks a Maven output channel and a return index picks an input channel, while -1
 * empties and disables that side. The return fader's skin is swapped between a microphone fader
 * and a simple input fader to match the selected channel's level configuration.
 */
package pro.alvetro.directout.gui.maven.stage.insert;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.fader.MavenMicrophonicFader;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenInsertStageContent extends InsertStageContent
{
    /**
     * Preferred width of both faders. It is also reapplied each time the return fader is rebuilt.
     * The outer grid columns are 42.90625 wide, 5 more than this.
     */
    private static final double FADER_WIDTH = 37.90625;
    /**
     * Vertical extent passed to both Arrow constructors, so each arrow spans 170 of the 275-pixel
     * fader row.
     */
    private static final double ARROW_LENGTH = 170;

    /**
     * Stays in the same grid cell for the life of the window. When the return fader is replaced,
     * only this pane's children change.
     */
    private StackPane returnFaderPane;
    private StackComponent<MavenOutputFader> sendFader;
    /**
     * Reassigned by changeToMic and changeToLine. Its skin is either a ProdigySimpleInputFader or
     * a MavenMicrophonicFader.
     */
    private StackComponent<? extends RegularFader<?>> returnFader;
    private Label label;
    private Label name;

    private ProdigyTrimLed sendTrim;
    private ProdigyTrimLed returnTrim;

    /**
     * The strong references are kept in fields so that the weak wrappers registered on the facade
     * properties are not garbage-collected while this content is alive.
     */
    private InvalidationListener sendListener;
    private WeakInvalidationListener weakSendListener;
    private InvalidationListener returnListener;
    private WeakInvalidationListener weakReturnListener;

    public MavenInsertStageContent(InsertFacade insertFacade)
    {
        super(insertFacade);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init()
    {
        super.init();

        // In JavaFX, -1 means use the computed size, so both title boxes size to their content.
        // The label title box is then removed from the button bar.
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);
        buttonBar.getChildren().remove(labelTitleBox);

        // Min and max are USE_PREF_SIZE, so every row and column is fixed. The rows are label
        // (30), name (30), trim LEDs (15, bottom-aligned), and faders with arrows (275,
        // top-aligned). The columns are send fader, send arrow, a 50-pixel gap, return arrow and
        // return fader.
        GridPane gridPane = new GridPane();
        gridPane.getRowConstraints().addAll(
                new RowConstraints(Double.NEGATIVE_INFINITY, 30.0, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        VPos.CENTER, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 30.0, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        VPos.CENTER, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 15.0, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        VPos.BOTTOM, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 275.0, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        VPos.TOP, true));

        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 42.90625,
                        Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 20, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 50, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 20, Double.NEGATIVE_INFINITY, Priority.NEVER,
                        HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 42.90625,
                        Double.NEGATIVE_INFINITY, Priority.NEVER, HPos.CENTER, true));

        label = new Label();
        label.setFont(FontManager.getFont(15));

        name = new Label();

        // The return side starts as a simple input fader and may be swapped once a return channel
        // is known.
        sendFader = StackComponent.createPane(new MavenOutputFader(), getVirtualDeviceFX());
        returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());
        returnFaderPane = new StackPane(returnFader);

        sendTrim = new ProdigyTrimLed();
        returnTrim = new ProdigyTrimLed();

        returnFader.setPrefSize(FADER_WIDTH, -1);
        sendFader.setPrefSize(FADER_WIDTH, -1);

        // send and return arrows
        Arrow sendArrow = new Arrow(0, ARROW_LENGTH, 0, 0);
        // The start and end points are reversed relative to sendArrow, so the two arrows point in
        // opposite directions.
        Arrow returnArrow = new Arrow(0, 0, 0, ARROW_LENGTH);

        sendArrow.setFill(ColorManager.labelsGray);
        returnArrow.setFill(ColorManager.labelsGray);

        sendArrow.setStrokeWidth(2);
        returnArrow.setStrokeWidth(2);

        Label sendLabel = new Label("SEND");
        // Each rotated label is wrapped in a Group so the VBox lays it out by its rotated bounds
        // rather than its unrotated width.
        sendLabel.setRotate(-90);
        VBox sendArrowBox = new VBox(sendArrow, new Group(sendLabel));
        sendArrowBox.setAlignment(Pos.TOP_CENTER);

        Label returnLabel = new Label("RETURN");
        returnLabel.setRotate(90);
        VBox returnArrowBox = new VBox(returnArrow, new Group(returnLabel));
        returnArrowBox.setAlignment(Pos.TOP_CENTER);

        // controls
        gridPane.add(label, 0, 0, 5, 1);
        // label and name span all five columns. The trim LEDs and faders sit in columns 0 and 4,
        // and the arrows in columns 1 and 3.
        gridPane.add(name, 0, 1, 5, 1);
        gridPane.add(sendTrim, 0, 2);
        gridPane.add(returnTrim, 4, 2);
        // The Group wrappers are not resizable, so each fader keeps its preferred size instead of
        // being stretched to the 275-pixel cell.
        gridPane.add(new Group(sendFader), 0, 3);
        gridPane.add(new Group(returnFaderPane), 4, 3);
        gridPane.add(sendArrowBox, 1, 3);
        gridPane.add(returnArrowBox, 3, 3);

        setContent(gridPane, ChildStageContent.ContentPos.CENTER);

        // Toggles the send fader between TRIM and GAIN editing. Nothing happens while no send
        // channel is bound.
        sendTrim.setOnMouseClicked(event ->
        {
            MavenOutputFader skin = (MavenOutputFader) sendFader.getSkin();
            ChannelFX channelFX = skin.getChannelFX();
            if (channelFX == null)
            {
                return;
            }

            if (skin.getEditingMode().equals(FaderLevelMode.TRIM))
            {
                skin.setEditingMode(FaderLevelMode.GAIN);
            } else
            {
                skin.setEditingMode(FaderLevelMode.TRIM);
            }
        });

        // On the return side, TRIM only switches to GAIN when the current skin is the microphone
        // fader, so a simple input fader stays in TRIM. Any other mode goes back to TRIM.
        // returnFader is read at click time, so the handler always acts on the latest replacement
        // skin.
        returnTrim.setOnMouseClicked(event ->
        {
            RegularFader<?> skin = (RegularFader<?>) returnFader.getSkin();
            ChannelFX channelFX = skin.getChannelFX();
            if (channelFX == null)
            {
                return;
            }

            if (skin.getEditingMode().equals(FaderLevelMode.TRIM))
            {
                if (skin instanceof MavenMicrophonicFader)
                {
                    skin.setEditingMode(FaderLevelMode.GAIN);
                }
            } else
            {
                skin.setEditingMode(FaderLevelMode.TRIM);
            }
        });

        // Rebinds the send side from the facade's send index. -1 clears and disables both the
        // fader and the LED. Any other value is used directly as a position in the output channel
        // list, so a send of 3 binds the fourth output channel. An index outside the list makes
        // List.get throw.
        sendListener = observable ->
        {
            int send = getChildWindowComponent().getSend();

            if (send == -1)
            {
                ((MavenOutputFader) sendFader.getSkin()).setChannelFX(null);
                ((MavenOutputFader) sendFader.getSkin()).setDisabled(true);
                sendTrim.setChannelFX(null);
                sendTrim.setDisable(true);
            } else
            {
                ((MavenOutputFader) sendFader.getSkin()).setDisabled(false);
                MavenFacade theFacade = MavenFacade.getInstance(getVirtualDeviceFX());
                List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
                MavenOutputChannelFX channelFX = outputChannels.get(send);
                ((MavenOutputFader) sendFader.getSkin()).setChannelFX(channelFX);
                sendTrim.setDisable(false);
                sendTrim.setChannelFX(channelFX);
            }

        };
        weakSendListener = new WeakInvalidationListener(sendListener);
        // Works like the send listener, but uses the input channel list. If the channel's level
        // configuration is a ProdigyMICGainConfiguration, the return side gets the microphone
        // fader; any other configuration gets the line fader.
        returnListener = observable ->
        {
            int aReturn = getChildWindowComponent().getReturn();

            if (aReturn == -1)
            {
                // Switches to the simple input fader with no channel, so an empty return always
                // shows the line skin.
                changeToLine(null);
                ((RegularFader<?>) returnFader.getSkin()).setDisabled(true);
                returnTrim.setChannelFX(null);
                returnTrim.setDisable(true);
            } else
            {
                ((RegularFader<?>) returnFader.getSkin()).setDisabled(false);
                MavenFacade theFacade = MavenFacade.getInstance(getVirtualDeviceFX());
                List<MavenInputChannelFX> inputChannels = theFacade.getInputChannels();
                MavenInputChannelFX channelFX = inputChannels.get(aReturn);

                if (channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration)
                {
                    changeToMic(channelFX);
                } else
                {
                    changeToLine(channelFX);
                }

                returnTrim.setDisable(false);
                returnTrim.setChannelFX(channelFX);
            }
        };
        weakReturnListener = new WeakInvalidationListener(returnListener);
    }

    /**
     * Detaches both listeners from the previous facade before attaching them to the new one, so
     * only one facade drives the faders. Calling bind again replaces any earlier label bindings.
     * The two direct invalidated(null) calls sync both sides with the new facade's current values
     * right away, because listeners only fire on later changes. newValue is dereferenced without a
     * check, and label and name must already exist, so init has to have run first.
     */
    @Override
    protected void onChildWindowComponentChanged(InsertFacade oldValue, InsertFacade newValue)
    {
        super.onChildWindowComponentChanged(oldValue, newValue);

        if (oldValue != null)
        {
            oldValue.sendProperty().removeListener(weakSendListener);
            oldValue.returnProperty().removeListener(weakReturnListener);
        }

        label.textProperty().bind((ObservableValue) newValue.labelProperty());
        name.textProperty().bind((ObservableValue) newValue.nameProperty());

        newValue.sendProperty().addListener(weakSendListener);
        newValue.returnProperty().addListener(weakReturnListener);
        weakSendListener.invalidated(null);
        weakReturnListener.invalidated(null);
    }

    /**
     * Switches the return fader to a MavenMicrophonicFader. The old skin is disposed and a new
     * component is built only when the type differs, and the new component goes into
     * returnFaderPane. In every case, it then binds the channel and resets editing to TRIM, so a
     * freshly selected mic channel always starts in TRIM.
     */
    private void changeToMic(ChannelFX channelFX)
    {
        if (!(returnFader.getSkin() instanceof MavenMicrophonicFader))
        {
            ((RegularFader<?>) returnFader.getSkin()).dispose();
            returnFader = StackComponent.createPane(new MavenMicrophonicFader(), getVirtualDeviceFX());
            returnFader.setPrefSize(FADER_WIDTH, -1);
            returnFaderPane.getChildren().setAll(returnFader);

        }
        RegularFader skin = (RegularFader) returnFader.getSkin();
        skin.setChannelFX(channelFX);
        skin.setEditingMode(FaderLevelMode.TRIM);
    }

    /**
     * Counterpart of changeToMic for the simple input (line) fader. It is also called with null to
     * empty the return side.
     */
    private void changeToLine(ChannelFX channelFX)
    {
        if (!(returnFader.getSkin() instanceof ProdigySimpleInputFader))
        {
            ((RegularFader<?>) returnFader.getSkin()).dispose();
            returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());
            returnFader.setPrefSize(FADER_WIDTH, -1);
            returnFaderPane.getChildren().setAll(returnFader);
        }
        RegularFader skin = (RegularFader) returnFader.getSkin();
        skin.setChannelFX(channelFX);
        skin.setEditingMode(FaderLevelMode.TRIM);
    }

    /**
     * Disposes the two current fader skins after the base content. Earlier return skins were
     * already disposed when they were replaced, so only the latest one is left here.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        ((MavenOutputFader) sendFader.getSkin()).dispose();
        ((RegularFader<?>) returnFader.getSkin()).dispose();
    }
}
