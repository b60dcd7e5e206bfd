/*
 * An LED for one saved layout slot that shows the slot's name, or NOT SAVED, and is disabled while
 * the slot is empty. setup reads the holder, width and height passed as constructor parameters. It
 * binds the shape and text wrap to the observable size and derives a character budget from the
 * font. linkToProperties uses that holder and budget, so it must run after setup. A left click
 * recalls the slot's layout and selects this LED in its toggle group, and a right click saves a
 * layout into the slot. The font size is fitted to the name within 15 to 33.
 */
package pro.alvetro.components.presentation.led;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableDoubleValue;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutDataPopupHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class LayoutManagerLed extends DefaultOnOffLed
{
    private static final double FONT_SIZE_MIN = 15;
    private static final double FONT_SIZE_MAX = 33;

    /**
     * At size 33 a character is taken as 24 wide; smaller sizes scale linearly, so size 15 gives
     * 24 * 15 / 33, about 10.9.
     */
    private static final double WIDTH_CHAR_MAX = 24.0;

    private static final String PARAMETER_HOLDER = "holder";
    private static final String PARAMETER_WIDTH = "width";
    private static final String PARAMETER_HEIGHT = "height";

    private LayoutManager.LayoutHolder theHolder;
    @DefaultListenable
    private StringProperty name;
    @DefaultListenable
    private BooleanProperty enabled;

    private DoubleProperty fontWidth;
    private IntegerProperty nameLabelMaxLength;

    protected InvalidationListener fontListener;


    /**
     * Only the current width and height go to the base class; the observables and the holder
     * travel as named parameters so setup can bind to them later.
     */
    public LayoutManagerLed(LayoutManager.LayoutHolder holder, ObservableDoubleValue width, ObservableDoubleValue height){
        super(null, width.get(), height.get(),
            new DefaultControlParameter(PARAMETER_HOLDER, holder),
            new DefaultControlParameter(PARAMETER_WIDTH, width),
            new DefaultControlParameter(PARAMETER_HEIGHT, height));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        theHolder = (LayoutManager.LayoutHolder) getParameters().get(PARAMETER_HOLDER);

        Text theText = getText();
        theText.setTextAlignment(TextAlignment.CENTER);

        CSSHelper cssHelper = CSSHelper.getInstance();
        theText.fillProperty().bind(cssHelper.highContrastTextFillProperty());

        ObservableDoubleValue width = (ObservableDoubleValue) getParameters().get(PARAMETER_WIDTH);
        ObservableDoubleValue height = (ObservableDoubleValue) getParameters().get(PARAMETER_HEIGHT);
        Rectangle ledShape = getLedShape();
        ledShape.widthProperty().bind(width);
        ledShape.heightProperty().bind(height);
        // Wrapping 5 short of the LED width keeps the centred text off the edges.
        theText.wrappingWidthProperty().bind(Bindings.subtract(width, 5.0));

        // estimated character width, scaled from the width at the maximum font size
        fontWidth = new SimpleDoubleProperty();
        fontWidth.bind(Bindings.createDoubleBinding(
            () ->
            {
                double size = theText.getFont().getSize();
                return WIDTH_CHAR_MAX * size / FONT_SIZE_MAX;
            }, theText.fontProperty()));

        nameLabelMaxLength = new SimpleIntegerProperty();
        nameLabelMaxLength.bind(Bindings.createIntegerBinding(() ->
        {
            double widthAtMaxSize = width.get();
            double fontWidth = this.fontWidth.get();

            // The cast applies before the doubling, so the budget is always even; width 120 at
            // size 15 gives round(120 / 10.9) = 11, then 22.
            int intVal = (int)Math.round(widthAtMaxSize / fontWidth) * 2;

            return intVal;
        }, width, fontWidth));

        removeStandardTextListener();
        setShowText(true);

        // One handler serves both buttons, so a click with any other button does nothing.
        addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
        {
            MouseButton button = event.getButton();
            if (Objects.equals(button, MouseButton.PRIMARY))
            {
                firePrimaryAction();
            }
            if (Objects.equals(button, MouseButton.SECONDARY))
            {
                fireSecondaryAction();
            }
        });
    }

    private void firePrimaryAction()
    {
        // The holder's number is one less than the slot number that LayoutManager takes, so slot 0
        // is recalled as 1.
        int number = theHolder.getNumber() + 1;
        LayoutManager.recallLayout(number);
        // Without a toggle group the layout is still recalled, but no LED is marked selected.
        if (getToggleGroup() == null)
        {
            return;
        }
        getToggleGroup().selectToggle(this);
    }

    private void fireSecondaryAction()
    {
        int pos = theHolder.getNumber() + 1;
        LayoutDataPopupHelper.Holder data = LayoutDataPopupHelper.getLayoutData(theHolder.getName());
        // A null result skips the save, so the slot is left unchanged.
        if (Objects.isNull(data))
        {
            return;
        }
        LayoutManager.saveLayout(data.layoutName, pos, data.gvRecallPolicy);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        enabled = theHolder.enabledProperty();

        name = new SimpleStringProperty();
        name.bind(Bindings.createStringBinding(() ->
        {
            boolean isEnabled = enabled.get();
            if (!isEnabled)
            {
                // Once the slot is disabled, NOT SAVED replaces the stored name whatever its
                // length.
                return "NOT SAVED";
            }
            String theName = theHolder.getName();
            int length = theName.length();
            double size = getText().getFont().getSize();
            int maxLength = nameLabelMaxLength.get();

            // The name is cut only once the font has already shrunk to its minimum; the middle is
            // replaced by "..." to give maxLength + 1 characters, so a 30-character name with a
            // budget of 22 becomes 23.
            if (size == FONT_SIZE_MIN && length > maxLength)
            {
                return StringUtils.abbreviateMiddle(theName, "...", maxLength + 1);
            }

            return theName;
        }, enabled, theHolder.nameProperty(), nameLabelMaxLength));


        // The font is set on the FX thread whichever thread fired the change. A new font changes
        // fontWidth and so the budget, which runs this listener again.
        fontListener = observable -> ThreadHelper.moveToFXThread(() ->
        {
            String text = name.get();
            int length = text.length();
            double size = getText().getFont().getSize();
            // Half the budget is the character count that fits at the current size. At size 33
            // with a budget of 22 and the 9-character NOT SAVED, 33 * 11 / 9 is about 40.3,
            // clamped to 33. A 30-character name gives about 12.1, raised to 15.
            double maxLength = nameLabelMaxLength.get() / 2d;
            double fontSize = size * maxLength / length;
            fontSize = Math.min(fontSize, FONT_SIZE_MAX);
            fontSize = Math.max(fontSize, FONT_SIZE_MIN);
            Font font = FontManager.getFont("arial-monospaced", fontSize);
            getText().setFont(font);
        });
        nameLabelMaxLength.addListener(fontListener);
        name.addListener(fontListener);

        // Called once by hand so the first font fits the initial name without waiting for a
        // change; the listener ignores its argument, so null is accepted.
        fontListener.invalidated(null);
    }


    @Override
    public void updateStatus()
    {
        boolean isEnabled = enabled.get();
        setDisable(!isEnabled);

        String text = name.get();
        setText(text);

    }

    /**
     * A selected slot shows blue and any other shows gray.
     */
    @Override
    protected void onSelectedChange()
    {
        if (isSelected())
        {
            setBlue();
        }
        else
        {
            setGray();
        }
    }

}
