/*
 * A compact channel fader skin, loaded from an SVG resource, that adds an optional text label with
 * the bound channel's name and draws its level mask horizontally. init() hides the "channel_name"
 * text and binds it to channelLabel. onChannelFXChanged keeps channelLabel in step with the
 * channel's label, or resets it to "UNASSIGNED" when no channel is set. The label shows only while
 * both showLabel and the fader's overall visibility are true, so a change to either re-runs
 * onShowLabelChanged. Label and visibility changes ask the container, when one is attached, to
 * redraw.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MicroHorizontalCompactFader extends MicroCompactFader<ChannelFX> {

    /**
     * Created in init(); each change re-evaluates whether the label text is drawn.
     */
    private BooleanProperty showLabel;

    private StringProperty channelLabel;


    public MicroHorizontalCompactFader() {
        super(MicroHorizontalCompactFader.class.getClassLoader().getResource("svg/faders/PatchPaneInputCompactFader.svg"));
    }

    public MicroHorizontalCompactFader(ChannelFX channelFX) {
        this();
        setChannelFX(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        DrawableText channelName = (DrawableText) getStyleableElement("channel_name", 0);
        channelName.setAllVisible(false);

        // Overriding invalidated makes every change of the flag, from a setter or a binding,
        // recompute label visibility.
        showLabel = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onShowLabelChanged();
            }
        };

        // The redraw request is skipped while getContainer() returns null.
        channelLabel = new SimpleStringProperty("UNASSIGNED") {
            @Override
            protected void invalidated() {
                super.invalidated();
                if (!Objects.isNull(getContainer())) {
                    getContainer().requestRedraw();
                }
            }
        };

        // The text element follows channelLabel, so later label changes only need to touch
        // channelLabel.
        channelName.textProperty().bind(channelLabel);

        // Applied after the text element exists, so init() always leaves the label at size 34
        // until setLabelFontSize is called again.
        setLabelFontSize(34);
    }


    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        if (Objects.isNull(getChannelFX())) {
            // A bound JavaFX property rejects set(), so the binding to the previous channel is
            // dropped before the placeholder is written.
            channelLabel.unbind();
            channelLabel.set("UNASSIGNED");
        } else {
            ChannelFX channelFX = getChannelFX();
            // Long labels are shortened in the middle to fit the fader
            channelLabel.bind(Bindings.createStringBinding(() -> {
                String label = channelFX.getLabel();
                // Labels of 19 or more characters are cut to 19: eight leading and eight trailing
                // characters around "...", so a 25-character name loses its middle nine.
                if (label.length() > 18) {
                    return StringUtils.abbreviateMiddle(label, "...", 19);
                }
                return label;
            }, channelFX.labelProperty()));
        }
    }


    @Override
    public void setRMSLeft(double RMSValue) {
        // The mask covers the unlit part from the right: RMS 0.25 gives width 0.75 × original
        // width, starting at x = 0.25 × original width.
        double value = 1 - RMSValue;
        DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        double width = mask.getOriginalWidth() * value;
        mask.setX(mask.getOriginalWidth() - width);
        mask.setWidth(width);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The label goes to the foreground list after the superclass has placed its own layers.
        foregroundElements.addLayers(this, "channel_name");
    }


    private void onShowLabelChanged() {
        // The fader's overall visibility gates the label, so showLabel alone cannot reveal it on a
        // hidden fader.
        boolean show = showLabel.get() && isAllVisible();

        DrawableText channelName = (DrawableText) getStyleableElement("channel_name", 0);
        channelName.setAllVisible(show);

        if (!Objects.isNull(getContainer())) {
            getContainer().requestRedraw();
        }
    }

    public BooleanProperty showLabelProperty() {
        return showLabel;
    }

    public boolean isShowLabel() {
        return showLabel.get();
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel.set(showLabel);
    }

    /**
     * Replaces the label font with Arial at the given size, taken from FontManager.
     */
    public void setLabelFontSize(double fontSize) {
        DrawableText channelName = (DrawableText) getStyleableElement("channel_name", 0);
        channelName.setFont(FontManager.getFont("Arial", fontSize));
    }

    @Override
    protected void onAllVisibleChanged() {
        // Re-applies the label rule so the label hides and reappears together with the fader.
        super.onAllVisibleChanged();
        onShowLabelChanged();
    }

}
