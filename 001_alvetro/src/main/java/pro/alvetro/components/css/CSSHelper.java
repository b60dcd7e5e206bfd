/*
 * Holds the application's theme colours and gradients as JavaFX properties, and refills them from
 * the current global stylesheet whenever the stylesheet choice changes. initColors registers a
 * listener on the stylesheet property from CSSFacade. That listener parses the global stylesheet,
 * keeps the declarations of its first rule, and has each init step look up named custom properties
 * from the Colors enum and convert them with the JavaFX colour and paint converters. Four
 * Background properties are bound to button-bar gradients in the constructor, so they follow those
 * gradients. Once every value is set, the realtime components are asked to redraw.
 */
package pro.alvetro.components.css;

import java.net.URL;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.css.CssParser;
import javafx.css.Declaration;
import javafx.css.StyleConverter;
import javafx.css.Stylesheet;
import javafx.css.converter.ColorConverter;
import javafx.css.converter.PaintConverter;
import javafx.scene.layout.Background;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.RadialGradient;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Single shared holder of theme values. The private constructor and the eager static instance mean
 * every caller reads and listens to the same properties.
 */
public class CSSHelper {

    /**
     * Assigned in initColors and null before that. parseStylesheet reads its current value to
     * locate the global stylesheet.
     */
    private ObjectProperty<GUIHelper.Stylesheet> stylesheetProperty;

    /**
     * Filled by initRadialGradients through PaintConverter.RadialGradientConverter. Like every
     * property here, each starts as null and is replaced on each successful parse, which notifies
     * anything bound to it.
     */
    private final ObjectProperty<RadialGradient> radialGradientBlue = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientGreen = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientRed = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientOrange = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientYellow = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientGray = new SimpleObjectProperty<>();
    private final ObjectProperty<RadialGradient> radialGradientWhite = new SimpleObjectProperty<>();


    /**
     * Equaliser colours written by initEqColors from the three EQ-related entries of Colors.
     */
    private final ObjectProperty<Color> iirEqFill = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> resultingCurvePhase = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> phaseCorrectionFilter = new SimpleObjectProperty<>();


    /**
     * Accent colours written by initAccentColors, one per ACCENT entry of Colors, each converted
     * by ColorConverter.
     */
    private final ObjectProperty<Color> accentColor = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accent1Color = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accent2Color = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentBlue = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentGreen = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentRed = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentOrange = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentYellow = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentGray = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentWhite = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> accentBrown = new SimpleObjectProperty<>();


    /**
     * Meter-eye fills written by initMeterEyeColors.
     */
    private final ObjectProperty<Color> meterEyeFirstFill = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> meterEyeSecondFill = new SimpleObjectProperty<>();



    /**
     * Written by initMoseyecMeterColors from the MOSEYEC_METER_OFF declaration.
     */
    private final ObjectProperty<Color> moseyecMeterOffFill = new SimpleObjectProperty<>();

    /**
     * Fader colours written by initFaderColors.
     */
    private final ObjectProperty<Color> faderMaskFill = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> faderBackFill = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> faderInputFill = new SimpleObjectProperty<>();


    /**
     * Rack background gradients written by initRackColors. Their public getters and property
     * methods drop the "Back" part of these field names, for example rackAltColorProperty returns
     * rackBackAlt.
     */
    private final ObjectProperty<LinearGradient> rackBackColor = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> rackBackAlt = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> rackBackAlt2 = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> rackBackWarning = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> rackBackError = new SimpleObjectProperty<>();




    /**
     * Written by initBarColors. Each one drives the matching Background property below through a
     * binding made in the constructor.
     */
    private final ObjectProperty<LinearGradient> buttonBarAlt = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> buttonBarAlt2 = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> buttonBarWarning = new SimpleObjectProperty<>();
    private final ObjectProperty<LinearGradient> buttonBarError = new SimpleObjectProperty<>();


    /**
     * Bound in the constructor, so each value is derived from its gradient by
     * ColorManager.color2Background. Because they are bound, calling set on them throws in JavaFX;
     * to change one, set the gradient instead.
     */
    private final ObjectProperty<Background> buttonBarAltBackground = new SimpleObjectProperty<>();
    private final ObjectProperty<Background> buttonBarAlt2Background = new SimpleObjectProperty<>();
    private final ObjectProperty<Background> buttonBarWarningBackground = new SimpleObjectProperty<>();
    private final ObjectProperty<Background> buttonBarErrorBackground = new SimpleObjectProperty<>();



    /**
     * Generic high-contrast and background-like colours written by initAlvetroGenericColors.
     */
    private final ObjectProperty<Color> highContrastStroke = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> highContrastTextFill = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> backLikeColor = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> groupColor = new SimpleObjectProperty<>();

    /**
     * Declarations of the first rule of the last stylesheet that parsed without error. Each parse
     * method searches this list, and parseStylesheet replaces it.
     */
    private ObservableList<Declaration> declarations;


    /**
     * Only builds the four Background bindings. No colour is read here, so all colour properties
     * stay null until a parse runs.
     */
    private CSSHelper() {

        // When initBarColors sets buttonBarAlt, this binding is invalidated and
        // buttonBarAltBackground yields a Background converted from the new gradient. The next
        // three lines do the same for the other bar gradients.
        buttonBarAltBackground.bind(Bindings.createObjectBinding(() -> ColorManager.color2Background(buttonBarAlt.get()), buttonBarAlt));
        buttonBarAlt2Background.bind(Bindings.createObjectBinding(() -> ColorManager.color2Background(buttonBarAlt2.get()), buttonBarAlt2));
        buttonBarWarningBackground.bind(Bindings.createObjectBinding(() -> ColorManager.color2Background(buttonBarWarning.get()), buttonBarWarning));
        buttonBarErrorBackground.bind(Bindings.createObjectBinding(() -> ColorManager.color2Background(buttonBarError.get()), buttonBarError));
    }



    /**
     * Connects this helper to CSSFacade's current-stylesheet property. Parsing happens inside the
     * listener, not in this call, so the stylesheet must already be known to CSSFacade when its
     * listener fires.
     */
    public void initColors() {
        // Kept in a field so that parseStylesheet, which runs later inside the listener, can read
        // the stylesheet's global path.
        stylesheetProperty = CSSFacade.getInstance().currentStylesheetProperty();
        // The InvalidationSetter parses once at once, then again each time the stylesheet
        // property changes. Calling initColors again adds a second listener and doubles the work
        // on each change.
        stylesheetProperty.addListener(new InvalidationSetter( observable -> {
                LogManager.getLogger().debug("Starting color parsing.");
                // Must run before the init steps, since each of them reads the declarations this
                // call replaces.
                parseStylesheet();
                // Each step looks up fixed names. If a name is missing from the first rule,
                // Optional.get throws NoSuchElementException, and the steps after it for this
                // change are skipped, redraw included.
                initAlvetroGenericColors();
                initAccentColors();
                initRadialGradients();
                initRackColors();
                // Setting the bar gradients also refreshes the four bound button-bar Backgrounds.
                initBarColors();
                initFaderColors();
                initMeterEyeColors();
                initMoseyecMeterColors();
                initEqColors();
                // Runs last so that components redraw using the values just set, not a mix of old
                // and new ones.
                redrawComponents();
                LogManager.getLogger().debug("Finished color parsing.");
        }));



    }



    /**
     * Delegates to the RealtimeManager singleton. It is kept separate so the listener's ordering
     * of parse, set and redraw stays explicit.
     */
    private void redrawComponents() {
        RealtimeManager.getInstance().redrawComponents();
    }


    /**
     * Reads the four generic colours with parseColor. Each Colors description must be declared in
     * the first rule of the stylesheet.
     */
    private void initAlvetroGenericColors() {
        LogManager.getLogger().debug("GENERICS");
        highContrastStroke.set(parseColor(Colors.HIGH_CONTRAST_STROKE.getDescription()));
        highContrastTextFill.set(parseColor(Colors.HIGH_CONTRAST_TEXT_FILL.getDescription()));
        backLikeColor.set(parseColor(Colors.BACK_LIKE_COLOR.getDescription()));
        groupColor.set(parseColor(Colors.GROUP_COLOR.getDescription()));
    }

    /**
     * Reads all eleven accent colours. A missing declaration stops the sequence at that colour,
     * leaving the later accents at their previous values.
     */
    private void initAccentColors() {
        LogManager.getLogger().debug("ACCENTS");
        accentColor.set(parseColor(Colors.ACCENT_COLOR.getDescription()));
        accent1Color.set(parseColor(Colors.ACCENT1.getDescription()));
        accent2Color.set(parseColor(Colors.ACCENT2.getDescription()));
        accentBlue.set(parseColor(Colors.ACCENT_BLUE.getDescription()));
        accentGreen.set(parseColor(Colors.ACCENT_GREEN.getDescription()));
        accentRed.set(parseColor(Colors.ACCENT_RED.getDescription()));
        accentOrange.set(parseColor(Colors.ACCENT_ORANGE.getDescription()));
        accentYellow.set(parseColor(Colors.ACCENT_YELLOW.getDescription()));
        accentGray.set(parseColor(Colors.ACCENT_GRAY.getDescription()));
        accentWhite.set(parseColor(Colors.ACCENT_WHITE.getDescription()));
        accentBrown.set(parseColor(Colors.ACCENT_BROWN.getDescription()));
    }

    /**
     * Uses parseRadialGradient, so each declaration must convert as a radial gradient rather than
     * as a plain colour.
     */
    private void initRadialGradients() {
        LogManager.getLogger().debug("RADIAL GRADS");
        radialGradientBlue.set(parseRadialGradient(Colors.RADIAL_GRAD_BLUE.getDescription()));
        radialGradientGreen.set(parseRadialGradient(Colors.RADIAL_GRAD_GREEN.getDescription()));
        radialGradientRed.set(parseRadialGradient(Colors.RADIAL_GRAD_RED.getDescription()));
        radialGradientOrange.set(parseRadialGradient(Colors.RADIAL_GRAD_ORANGE.getDescription()));
        radialGradientYellow.set(parseRadialGradient(Colors.RADIAL_GRAD_YELLOW.getDescription()));
        radialGradientGray.set(parseRadialGradient(Colors.RADIAL_GRAD_GRAY.getDescription()));
        radialGradientWhite.set(parseRadialGradient(Colors.RADIAL_GRAD_WHITE.getDescription()));
    }

    /**
     * Reads the three fader fills as plain colours.
     */
    private void initFaderColors() {
        LogManager.getLogger().debug("FADER");
        faderMaskFill.set(parseColor(Colors.FADER_MASK.getDescription()));
        faderBackFill.set(parseColor(Colors.FADER_BACK.getDescription()));
        faderInputFill.set(parseColor(Colors.FADER_INPUT.getDescription()));
    }

    /**
     * Reads the three EQ-related colours as plain colours.
     */
    private void initEqColors() {
        LogManager.getLogger().debug("EQ");
        iirEqFill.set(parseColor(Colors.IIR_EQ.getDescription()));
        resultingCurvePhase.set(parseColor(Colors.RESULTING_CURVE_PHASE.getDescription()));
        phaseCorrectionFilter.set(parseColor(Colors.PHASE_CORRECTION_FILTER.getDescription()));
    }

    /**
     * Reads the first and second meter-eye fills.
     */
    private void initMeterEyeColors() {
        LogManager.getLogger().debug("METER EYES");
        meterEyeFirstFill.set(parseColor(Colors.METER_EYE_FFILL.getDescription()));
        meterEyeSecondFill.set(parseColor(Colors.METER_EYE_SFILL.getDescription()));
    }

    /**
     * Reads the single meter-off fill.
     */
    private void initMoseyecMeterColors() {
        LogManager.getLogger().debug("MOSEYEC METERS");
        moseyecMeterOffFill.set(parseColor(Colors.MOSEYEC_METER_OFF.getDescription()));
    }

    /**
     * Uses parseLinearGradient for all five rack backgrounds, so each declaration must convert as
     * a linear gradient.
     */
    private void initRackColors() {
        LogManager.getLogger().debug("RACK");
        rackBackColor.set(parseLinearGradient(Colors.RACK_BACK.getDescription()));
        rackBackAlt.set(parseLinearGradient(Colors.RACK_BACK_ALT.getDescription()));
        rackBackAlt2.set(parseLinearGradient(Colors.RACK_BACK_ALT_2.getDescription()));
        rackBackWarning.set(parseLinearGradient(Colors.RACK_BACK_WARNING.getDescription()));
        rackBackError.set(parseLinearGradient(Colors.RACK_BACK_ERROR.getDescription()));
    }

    /**
     * Reads four bar gradients. Setting them is what updates the bound Background properties.
     */
    private void initBarColors() {
        LogManager.getLogger().debug("ButtonBar");
        buttonBarAlt.set(parseLinearGradient(Colors.BUTTON_BAR_ALT.getDescription()));
        buttonBarAlt2.set(parseLinearGradient(Colors.BUTTON_BAR_ALT_2.getDescription()));
        buttonBarWarning.set(parseLinearGradient(Colors.BUTTON_BAR_WARNING.getDescription()));
        buttonBarError.set(parseLinearGradient(Colors.BUTTON_BAR_ERROR.getDescription()));
    }








    /**
     * Loads the global stylesheet named by the current stylesheet property and keeps the
     * declarations of its first rule. If loading fails, declarations keeps whatever it held
     * before, so the init steps that follow read the earlier list.
     */
    private void parseStylesheet() {
        LogManager.getLogger().debug("Parsing stylesheet");
        final CssParser parser = new CssParser();
        try {
            // The path is passed to java.net.URL, so it must be a URL string with a scheme; a bare
            // file path raises MalformedURLException, which the catch below logs.
            final String currentGlobalStylesheetUrl = stylesheetProperty.get().getGlobalPath();
            final Stylesheet stylesheet = parser.parse(new URL(currentGlobalStylesheetUrl));
            // Only the first rule is read. A property declared in any later rule, or under a
            // second selector block, is not found by the parse methods.
            declarations = stylesheet.getRules().get(0).getDeclarations();
        } catch (Exception e) {
            // Failures are logged, not rethrown, so the listener goes on to the init steps with
            // the existing declarations.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Finds the first declaration whose property name equals the given string exactly, then
     * converts its parsed value into a RadialGradient. If a name is declared twice in the rule,
     * the earlier one wins. If none matches, or the conversion returns null, Optional.get throws
     * NoSuchElementException.
     */
    public RadialGradient parseRadialGradient(String property) {
        return declarations.stream()
                .filter(d -> d.getProperty().equals(property))
                .findFirst()
                .map(d -> {
                    PaintConverter.RadialGradientConverter converter = PaintConverter.RadialGradientConverter.getInstance();
                    // Passing null as the font means no font is supplied for resolving relative
                    // sizes during conversion.
                    return (RadialGradient) converter.convert(d.getParsedValue(), null);
                })
                .get();
    }

    /**
     * Same lookup as parseRadialGradient, converting with the linear gradient converter. A missing
     * name or a null conversion result makes Optional.get throw NoSuchElementException.
     */
    public LinearGradient parseLinearGradient(String property) {
        return declarations.stream()
                .filter(d -> d.getProperty().equals(property))
                .findFirst()
                .map(d -> {
                    PaintConverter.LinearGradientConverter converter = PaintConverter.LinearGradientConverter.getInstance();
                    return (LinearGradient) converter.convert(d.getParsedValue(), null);
                })
                .get();
    }


    /**
     * Same lookup, converting with ColorConverter. For example, parseColor("-alvetro-accent")
     * returns the colour of the first "-alvetro-accent" declaration in the first rule.
     */
    public Color parseColor(String property) {
        return declarations.stream()
                .filter(d -> d.getProperty().equals(property))
                .findFirst()
                .map(d -> {
                    StyleConverter<String, Color> converter = ColorConverter.getInstance();
                    return converter.convert(d.getParsedValue(), null);
                })
                .get();
    }

    /**
     * The getters return the value currently held and are null before the first parse. The
     * Property methods return the live property, for binding or for listening to theme changes.
     */
    public RadialGradient getRadialGradientBlue() {
        return radialGradientBlue.get();
    }

    public ObjectProperty<RadialGradient> radialGradientBlueProperty() {
        return radialGradientBlue;
    }

    public RadialGradient getRadialGradientGreen() {
        return radialGradientGreen.get();
    }

    public ObjectProperty<RadialGradient> radialGradientGreenProperty() {
        return radialGradientGreen;
    }

    public RadialGradient getRadialGradientRed() {
        return radialGradientRed.get();
    }

    public ObjectProperty<RadialGradient> radialGradientRedProperty() {
        return radialGradientRed;
    }

    public RadialGradient getRadialGradientOrange() {
        return radialGradientOrange.get();
    }

    public ObjectProperty<RadialGradient> radialGradientOrangeProperty() {
        return radialGradientOrange;
    }

    public RadialGradient getRadialGradientYellow() {
        return radialGradientYellow.get();
    }

    public ObjectProperty<RadialGradient> radialGradientYellowProperty() {
        return radialGradientYellow;
    }

    public RadialGradient getRadialGradientGray() {
        return radialGradientGray.get();
    }

    public ObjectProperty<RadialGradient> radialGradientGrayProperty() {
        return radialGradientGray;
    }

    public RadialGradient getRadialGradientWhite() {
        return radialGradientWhite.get();
    }

    public ObjectProperty<RadialGradient> radialGradientWhiteProperty() {
        return radialGradientWhite;
    }

    public Color getAccentColor() {
        return accentColor.get();
    }

    public ObjectProperty<Color> accentColorProperty() {
        return accentColor;
    }

    public Color getAccent1Color() {
        return accent1Color.get();
    }

    public ObjectProperty<Color> accent1ColorProperty() {
        return accent1Color;
    }

    public Color getAccent2Color() {
        return accent2Color.get();
    }

    public ObjectProperty<Color> accent2ColorProperty() {
        return accent2Color;
    }

    public Color getAccentBlue() {
        return accentBlue.get();
    }

    public ObjectProperty<Color> accentBlueProperty() {
        return accentBlue;
    }

    public Color getAccentGreen() {
        return accentGreen.get();
    }

    public ObjectProperty<Color> accentGreenProperty() {
        return accentGreen;
    }

    public Color getAccentRed() {
        return accentRed.get();
    }

    public ObjectProperty<Color> accentRedProperty() {
        return accentRed;
    }

    public Color getAccentOrange() {
        return accentOrange.get();
    }

    public ObjectProperty<Color> accentOrangeProperty() {
        return accentOrange;
    }

    public Color getAccentYellow() {
        return accentYellow.get();
    }

    public ObjectProperty<Color> accentYellowProperty() {
        return accentYellow;
    }

    public Color getAccentGray() {
        return accentGray.get();
    }

    public ObjectProperty<Color> accentGrayProperty() {
        return accentGray;
    }

    public Color getAccentWhite() {
        return accentWhite.get();
    }

    public ObjectProperty<Color> accentWhiteProperty() {
        return accentWhite;
    }

    public Color getAccentBrown() {
        return accentBrown.get();
    }

    public ObjectProperty<Color> accentBrownProperty() {
        return accentBrown;
    }

    public Color getMeterEyeFirstFill() {
        return meterEyeFirstFill.get();
    }

    public ObjectProperty<Color> meterEyeFirstFillProperty() {
        return meterEyeFirstFill;
    }

    public Color getMeterEyeSecondFill() {
        return meterEyeSecondFill.get();
    }

    public ObjectProperty<Color> meterEyeSecondFillProperty() {
        return meterEyeSecondFill;
    }

    public Color getMoseyecMeterOffFill() {
        return moseyecMeterOffFill.get();
    }

    public ObjectProperty<Color> moseyecMeterOffFillProperty() {
        return moseyecMeterOffFill;
    }

    public Color getIirEqFill() {
        return iirEqFill.get();
    }

    public ObjectProperty<Color> iirEqFillProperty() {
        return iirEqFill;
    }

    public Color getResultingCurvePhase() {
        return resultingCurvePhase.get();
    }

    public ObjectProperty<Color> resultingCurvePhaseProperty() {
        return resultingCurvePhase;
    }

    public Color getPhaseCorrectionFilter() {
        return phaseCorrectionFilter.get();
    }

    public ObjectProperty<Color> phaseCorrectionFilterProperty() {
        return phaseCorrectionFilter;
    }

    public Color getFaderMaskFill() {
        return faderMaskFill.get();
    }

    public ObjectProperty<Color> faderMaskFillProperty() {
        return faderMaskFill;
    }

    public Color getFaderBackFill() {
        return faderBackFill.get();
    }

    public ObjectProperty<Color> faderBackFillProperty() {
        return faderBackFill;
    }

    public Color getFaderInputFill() {
        return faderInputFill.get();
    }

    public ObjectProperty<Color> faderInputFillProperty() {
        return faderInputFill;
    }

    public LinearGradient getRackBackColor() {
        return rackBackColor.get();
    }

    public ObjectProperty<LinearGradient> rackBackColorProperty() {
        return rackBackColor;
    }

    /**
     * Returns the rackBackAlt field; the naming differs from the field but refers to the same
     * value.
     */
    public LinearGradient getRackAltColor() {
        return rackBackAlt.get();
    }

    public ObjectProperty<LinearGradient> rackAltColorProperty() {
        return rackBackAlt;
    }

    public LinearGradient getRackAlt2Color() {
        return rackBackAlt2.get();
    }

    public ObjectProperty<LinearGradient> rackAlt2ColorProperty() {
        return rackBackAlt2;
    }

    public LinearGradient getRackWarningColor() {
        return rackBackWarning.get();
    }

    public ObjectProperty<LinearGradient> rackWarningColorProperty() {
        return rackBackWarning;
    }

    public LinearGradient getRackErrorColor() {
        return rackBackError.get();
    }

    public ObjectProperty<LinearGradient> rackErrorColorProperty() {
        return rackBackError;
    }

    public LinearGradient getButtonBarAlt() {
        return buttonBarAlt.get();
    }

    public ObjectProperty<LinearGradient> buttonBarAltProperty() {
        return buttonBarAlt;
    }

    public LinearGradient getButtonBarAlt2() {
        return buttonBarAlt2.get();
    }

    public ObjectProperty<LinearGradient> buttonBarAlt2Property() {
        return buttonBarAlt2;
    }

    public LinearGradient getButtonBarWarning() {
        return buttonBarWarning.get();
    }

    public ObjectProperty<LinearGradient> buttonBarWarningProperty() {
        return buttonBarWarning;
    }

    public LinearGradient getButtonBarError() {
        return buttonBarError.get();
    }

    public ObjectProperty<LinearGradient> buttonBarErrorProperty() {
        return buttonBarError;
    }

    /**
     * Reads the value derived from buttonBarAlt through the constructor's binding. It is not set
     * directly anywhere in this class.
     */
    public Background getButtonBarAltBackground() {
        return buttonBarAltBackground.get();
    }

    public ObjectProperty<Background> buttonBarAltBackgroundProperty() {
        return buttonBarAltBackground;
    }

    public Background getButtonBarAlt2Background() {
        return buttonBarAlt2Background.get();
    }

    public ObjectProperty<Background> buttonBarAlt2BackgroundProperty() {
        return buttonBarAlt2Background;
    }

    public Background getButtonBarWarningBackground() {
        return buttonBarWarningBackground.get();
    }

    public ObjectProperty<Background> buttonBarWarningBackgroundProperty() {
        return buttonBarWarningBackground;
    }

    public Background getButtonBarErrorBackground() {
        return buttonBarErrorBackground.get();
    }

    public ObjectProperty<Background> buttonBarErrorBackgroundProperty() {
        return buttonBarErrorBackground;
    }

    /**
     * High-contrast stroke colour, set by initAlvetroGenericColors from the first-rule
     * declaration.
     */
    public Color getHighContrastStroke() {
        return highContrastStroke.get();
    }

    public ObjectProperty<Color> highContrastStrokeProperty() {
        return highContrastStroke;
    }

    public Color getHighContrastTextFill() {
        return highContrastTextFill.get();
    }

    public ObjectProperty<Color> highContrastTextFillProperty() {
        return highContrastTextFill;
    }

    public Color getBackLikeColor() {
        return backLikeColor.get();
    }

    public ObjectProperty<Color> backLikeColorProperty() {
        return backLikeColor;
    }

    public Color getGroupColor() {
        return groupColor.get();
    }

    public ObjectProperty<Color> groupColorProperty() {
        return groupColor;
    }

    /**
     * Maps each theme value to the exact CSS property name searched for in the stylesheet.
     * Matching uses String.equals, so names are case-sensitive and include the leading dash.
     */
    public enum Colors {

        RADIAL_GRAD_BLUE("-radial-gradient-blue"),
        RADIAL_GRAD_GREEN("-radial-gradient-green"),
        RADIAL_GRAD_RED("-radial-gradient-red"),
        RADIAL_GRAD_ORANGE("-radial-gradient-orange"),
        RADIAL_GRAD_YELLOW("-radial-gradient-yellow"),
        RADIAL_GRAD_GRAY("-radial-gradient-gray"),
        RADIAL_GRAD_WHITE("-radial-gradient-white"),
        ACCENT_COLOR("-alvetro-accent"),
        ACCENT1( "-alvetro-accent1"),
        ACCENT2( "-alvetro-accent2"),
        ACCENT_BLUE("-alvetro-accent-blue"),
        ACCENT_GREEN("-alvetro-accent-green"),
        ACCENT_RED("-alvetro-accent-red"),
        ACCENT_ORANGE("-alvetro-accent-orange"),
        ACCENT_YELLOW( "-alvetro-accent-yellow"),
        ACCENT_GRAY("-alvetro-accent-gray"),
        ACCENT_WHITE("-alvetro-accent-white"),
        ACCENT_BROWN( "-alvetro-accent-brown"),
        HIGH_CONTRAST_STROKE( "-fx-high-contrast-stroke"),
        HIGH_CONTRAST_TEXT_FILL("-fx-high-contrast-text"),
        BACK_LIKE_COLOR ( "-back-like-color"),
        GROUP_COLOR("-alvetro-group-color"),
        IIR_EQ("-iir-eq-color"),
        RESULTING_CURVE_PHASE( "-resulting-curve-phase"),
        PHASE_CORRECTION_FILTER ("-phase-correction-filter"),
        METER_EYE_FFILL ("-fx-meter-eye-first-fill"),
        METER_EYE_SFILL("-fx-meter-eye-second-fill"),
        MOSEYEC_METER_OFF ( "-fx-moseyec-meter-off-fill"),
        RACK_BACK("-fx-rack-back"),
        RACK_BACK_ALT( "-fx-rack-alt"),
        RACK_BACK_ALT_2("-fx-rack-alt-2"),
        RACK_BACK_WARNING("-fx-rack-warning"),
        RACK_BACK_ERROR( "-fx-rack-error"),
        /**
         * BUTTON_BAR is declared here, but no init method in this class reads it.
         */
        BUTTON_BAR( "-fx-bar-back"),
        BUTTON_BAR_ALT( "-fx-bar-alt"),
        BUTTON_BAR_ALT_2("-fx-bar-alt-2"),
        BUTTON_BAR_WARNING("-fx-bar-warning"),
        BUTTON_BAR_ERROR("-fx-bar-error"),
        FADER_MASK( "-fx-fader-mask"),
        FADER_BACK( "-fx-fader-back"),
        FADER_INPUT("-fx-fader-input");

        private final String description;

        Colors(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Linear search over all constants, returning the first whose description equals the
         * argument. It returns null when none matches, including for a null argument, since
         * equals(null) is false.
         */
        public static Colors getFromDescription(String description) {
            Colors result = null;
            for (Colors value : Colors.values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }


    /**
     * Created when the class is initialised. No colours exist until initColors is called (the start
     * calls it).
     */
    private static final CSSHelper instance = new CSSHelper();

    /**
     * Returns the eagerly created instance. Callers still have to call initColors once before the
     * properties hold values.
     */
    public static CSSHelper getInstance() {
        return instance;
    }
}
