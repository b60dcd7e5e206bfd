/*
 * Builds the clickable icon for one filter on the EQ: an image plus the filter's frequency label,
 * or low and high labels for an FIR asymmetric filter. The enabled state is bound to the filter
 * façade's enabled property, and each change swaps the on/off image and shifts the icon. Clicks go
 * through the filter's equalizer to select the filter, toggle it or open its context menu, but
 * only while the layer button for the filter's layer is active. dispose releases the binding.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.equalizer.controls.layers.LayerButton;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.util.manager.FontManager;

public class FilterIcon extends StackPane {

    public static final double IMG_WIDTH = 30;
    private final ImageView view;
    private final Filter filter;
    private final Image onImg;
    private final Image offImg;

    private final ReadOnlyBooleanWrapper enabled;
    private final Label frequency;

    public FilterIcon(Filter filter, Image onImage, Image offImage) {
        this.filter = filter;
        this.view = new ImageView();

        this.view.setPreserveRatio(true);
        this.view.setFitWidth(IMG_WIDTH);

        this.onImg = onImage;
        this.offImg = offImage;

        this.frequency = new Label();
        this.frequency.setTextAlignment(TextAlignment.CENTER);
        this.frequency.setAlignment(Pos.CENTER);
        this.frequency.setFont(FontManager.getFont(10));
        this.frequency.setTextFill(Color.WHITE);
        // Formatted with grouping and no decimals, e.g. 1234.6 shows as 1,235 in an English
        // locale, and the text follows every frequency change.
        this.frequency.textProperty().bind(filter.lowFrequencyProperty().asString("%,.0f"));


        // Asymmetric FIR filters show two frequencies: the low one is nudged 7 px up and the high
        // one 7 px down so both fit on the icon.
        if (filter instanceof FIRAsymmetricFilter) {
            this.frequency.setAlignment(Pos.TOP_LEFT);
            this.frequency.setTranslateY(-7);

            Label frequency2 = new Label();
            frequency2.setTranslateY(7);
            frequency2.setTextAlignment(TextAlignment.CENTER);
            frequency2.setAlignment(Pos.BOTTOM_RIGHT);
            frequency2.setFont(FontManager.getFont(10));
            frequency2.setTextFill(Color.WHITE);
            frequency2.textProperty().bind(((FIRAsymmetricFilter)filter).highFrequencyProperty().asString("%,.0f"));
            this.getChildren().addAll(view, frequency, frequency2);
        } else {
            this.getChildren().addAll(view, frequency);
        }

        // invalidated redraws the icon on each change, so view and both images have to be assigned
        // above before the value is first set.
        this.enabled = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                onEnabledChanged();
            }
        };
        this.enabled.set(this.filter.getFilterFacade().isEnabled());
        this.enabled.bind(this.filter.getFilterFacade().enabledProperty());

        this.view.setImage(this.onImg);
        this.setTranslateY(0);

        this.setOnMouseClicked((event) -> {
            LayerButton button = filter.getEqualizer().getLayersButtons().get(filter.getLayer());
            if (!button.isActive()) return;

            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Show filter view
                if (event.getClickCount() == 1 && filter.isSelectable()) {
                    filter.getEqualizer().selectFilter(filter);
                }
                // Enable or disable the filter
                else if (event.getClickCount() == 2) {
                    // A double click arrives after a count-1 event, so a selectable filter was
                    // selected just before this toggle.
                    this.setEnabled( !this.isEnabled() );
                }
            } else if (event.getButton().equals(MouseButton.SECONDARY)) {
                filter.getEqualizer().showContextMenu(this, event.getScreenX(), event.getScreenY(), filter);
            }
        });

        // Applies the real state, because the lines above reset the image to on and no
        // invalidation fires for a filter that starts disabled.
        this.onEnabledChanged();
    }

    private void onEnabledChanged() {
        if (this.isEnabled()) {
            this.view.setImage(this.onImg);
            this.setTranslateY(0);
        } else {
            this.view.setImage(this.offImg);
            // Disabled icons sit 20 px below enabled ones.
            this.setTranslateY(20);
        }
    }

    public Label getFrequencyLabel() {
        return this.frequency;
    }

    public void dispose() {
        this.enabled.unbind();
    }

    public ReadOnlyBooleanProperty enabledProperty() {
        return this.enabled.getReadOnlyProperty();
    }

    public void setEnabled(boolean enabled) {
        // Does not write the local property; the icon changes only when the bound façade property
        // does.
        this.filter.getEqualizer().disableFilter(this.filter, !enabled);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    public Image getOnImg() {
        return onImg;
    }

    public Image getOffImg() {
        return offImg;
    }
}
