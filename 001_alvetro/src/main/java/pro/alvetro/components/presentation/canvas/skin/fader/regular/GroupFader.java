/*
 * Specialises RegularFader for a group channel drawn from the GroupFader SVG. init places the
 * meter scale on the right and the gain scale on the left, and excludes the "external", "spill"
 * and "m_btn" layers. initColors ties the back fill to the helper's group colour and the clip and
 * mask fills to a darker version of it. showScale swaps those three layers against the scale, and
 * assignLayersToCanvas sorts the named layers into background, realtime and foreground lists
 * before the parent adds its own.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.net.URL;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableSet;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public abstract class GroupFader<T extends ChannelFX> extends RegularFader<T> {
    private static final int METER_LABELS_X = 125;
    private static final Font METER_FONT = FontManager.getFont("Verdana", 20.0);
    private static final int GAIN_LABELS_X = 50;
    private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25.0);

    public GroupFader(T channelFX) {
        // Uses the bundled GroupFader SVG from the classpath and starts with the given channel.
        super(GroupFader.class.getClassLoader().getResource("svg/faders/GroupFader.svg"), channelFX);
    }

    public GroupFader() {
        this(GroupFader.class.getClassLoader().getResource("svg/faders/GroupFader.svg"));
    }

    public GroupFader(URL SVGFile) {
        super(SVGFile);
    }

    protected void init() {
        super.init();
        ObservableSet<DrawableElement> excludedElements = this.getExcludedElements();
        DrawableLayer external = this.getLayer("external");
        DrawableLayer spill = this.getLayer("spill");
        DrawableLayer mBtn = this.getLayer("m_btn");
        excludedElements.add(external);
        excludedElements.add(spill);
        excludedElements.add(mBtn);
        // Meter labels are placed at x 125 on the right, and gain labels at x 50 on the left
        // below.
        this.meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        this.meterScale.setMeterLabelsX(125.0);
        this.meterScale.setMeterFont(METER_FONT);
        this.gainScale.setGainScalePosition(ScalePosition.LEFT);
        this.gainScale.setGainLabelsX(50.0);
        this.gainScale.setGainFont(GAIN_FONT);
    }

    protected void initColors() {
        super.initColors();
        ObjectProperty<Color> groupColorProperty = this.helper.groupColorProperty();
        this.backDrawableElement.fillProperty().bind(groupColorProperty);
        this.backDrawableElement.originalFillProperty().bind(groupColorProperty);
        // Recomputed each time the group colour changes, so clip and mask stay one shade darker
        // than the back.
        ObjectBinding<Paint> darkerBinding = Bindings.createObjectBinding(() -> {
            return this.helper.getGroupColor().darker();
        }, new Observable[]{groupColorProperty});
        // The clip layer is optional in the SVG, so it is bound only when the layer exists.
        if (this.getLayer("clip") != null) {
            this.clipDrawableElement.fillProperty().bind(darkerBinding);
            this.clipDrawableElement.originalFillProperty().bind(darkerBinding);
        }

        this.maskDrawableElement.fillProperty().bind(darkerBinding);
        this.maskDrawableElement.originalFillProperty().bind(darkerBinding);
    }

    public void showScale(boolean show) {
        // While the user is moving the fader, the scale is always shown, whatever the caller asked
        // for.
        if (this.isMovingFromUser()) {
            show = true;
        }

        // The three layers are visible only while the scale is hidden, and hidden while it is
        // shown.
        this.getLayer("external").setVisible(!show);
        this.getLayer("spill").setVisible(!show);
        this.getLayer("m_btn").setVisible(!show);
        super.showScale(show);
    }

    protected String trimName(String name) {
        // Names are fitted to 17 characters to suit this fader's label width.
        return StringUtils.fitString(name, 17);
    }

    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Static layers go to the background list; the mask goes to the realtime list and the mute
        // and cursor layers to the foreground list.
        backgroundElements.addLayers(this, "back", "gradient", "external", "spill", "m_btn", "scale", "0db", "channel_name");
        realtimeElements.addLayers(this, "mask");
        foregroundElements.addLayers(this, "mute", "cursor");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
