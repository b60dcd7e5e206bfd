/*
 * Abstract on-plot control that draws a filter's point as a small circle, with a square handle, a
 * large symbol and a value label, all placed by bindings from one x/y pair. Subclasses supply the
 * point through computeX and computeY, which run whenever the filter reports new curve points;
 * they also supply drag listeners and a popup. A mouse press records the starting pointer, handle,
 * Q and frequency state in protected fields and pauses equalizer gestures until release. The nodes
 * show only while y lies inside the filter plot's area and setVisible has not hidden them.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.manager.FontManager;

public abstract class Handle {

  /**
   * Gap in pixels between the point and the handle's near edge when adaptive placement is off.
   */
  public static final double Y_OFFSET = 10;
  /**
   * Side of the square handle; also the symbol's wrapping width, and three times it is the label's
   * wrapping width.
   */
  public static final double HANDLE_SIZE = 30;
  public static final double HANDLE_MARGIN_SIZE = 2;
  public static final double TEXT_SIZE = 12;
  /**
   * Radius of the point circle.
   */
  public static final double CIRClE_SIZE = 5;

  protected static final Color HANDLE_COLOR = Color.DARKORANGE;

  protected Equalizer eq;
  protected Filter filter;

  protected Circle circle;
  protected Rectangle rect;
  protected Text text;
  protected Text symbol;

  /**
   * Visibility asked for through setVisible; it is combined with the in-plot test before it
   * reaches the nodes.
   */
  private final SimpleBooleanProperty requestedVisibility;
  private final DoubleProperty xProperty;
  private final DoubleProperty yProperty;
  private final BooleanProperty signProperty;
  /**
   * When true the handle is mirrored across 0 dB toward the opposite edge of the gain range
   * instead of sitting next to the point.
   */
  private final BooleanProperty adaptPosition;
  /**
   * Set on each mouse press; this class never reads them, and they stay available to subclass
   * handlers as protected state.
   */
  protected double startMouseX;
  protected double startMouseY;
  protected double startHandleX;
  protected double startHandleY;
  protected double startQ;
  protected double startQ2;
  /**
   * Pixel distance between an asymmetric FIR filter's high and low frequencies at press time;
   * other filter types leave it unchanged.
   */
  protected double diff;
  protected double startFreq;

  public Handle(final Filter filter) {
    this.filter = filter;
    this.eq = filter.getEqualizer();

    final Color areaFill = filter.getDrawingParameters(PlotAxisType.MAGNITUDE).getAreaFill();

    this.circle = new Circle(CIRClE_SIZE, areaFill.darker().darker());
    this.circle.setManaged(false);

    this.symbol = new Text();
    this.symbol.setTextOrigin(VPos.CENTER);
    this.symbol.setFont(FontManager.getFont("Arial Bold", TEXT_SIZE * 2.5d));
    this.symbol.setTextAlignment(TextAlignment.CENTER);
    this.symbol.setWrappingWidth(HANDLE_SIZE);
    this.symbol.setDisable(true);
    this.symbol.setStyle("-fx-fill: -fx-high-contrast-text;");

    this.text = new Text();
    this.text.setFont(FontManager.getFont("Arial Bold", TEXT_SIZE));
    this.text.setTextAlignment(TextAlignment.CENTER);
    this.text.setWrappingWidth(HANDLE_SIZE * 3);
    this.text.setStyle("-fx-fill: -fx-high-contrast-text;");

    this.rect = new Rectangle(HANDLE_SIZE, HANDLE_SIZE);
    this.rect.setFill(HANDLE_COLOR);

    // Unmanaged, so the pane's layout never moves or resizes these nodes; their positions come
    // only from the bindings.
    this.symbol.setManaged(false);
    this.text.setManaged(false);
    this.rect.setManaged(false);

    this.rect.setPickOnBounds(true);
    // The labels ignore the mouse, so presses over them fall through to the handle beneath.
    this.symbol.setMouseTransparent(true);
    this.text.setMouseTransparent(true);

    this.xProperty = new SimpleDoubleProperty(0);
    this.yProperty = new SimpleDoubleProperty(0);
    this.signProperty = new SimpleBooleanProperty(true);
    this.adaptPosition = new SimpleBooleanProperty(true);
    this.requestedVisibility = new SimpleBooleanProperty(true);

    // One shared flag drives all four nodes, so they appear and disappear together.
    final SimpleBooleanProperty visibleProperty = new SimpleBooleanProperty(true);
    circle.visibleProperty().bind(visibleProperty);
    rect.visibleProperty().bind(visibleProperty);
    text.visibleProperty().bind(visibleProperty);
    symbol.visibleProperty().bind(visibleProperty);

    final RegularPlot filtersPlot = eq.getFiltersPlot();
    // Y counts as in the canvas when it lies between the plot area's top (maxY minus height) and
    // its bottom, inclusive; both limits are recomputed when the plot's layoutY or height changes.
    final BooleanBinding inCanvas = Bindings.greaterThanOrEqual(
            yProperty,
            Bindings.createDoubleBinding(() -> {
              final Rectangle2D plotArea = filtersPlot.getPlotArea();
              return plotArea.getMaxY() - plotArea.getHeight();
            }, filtersPlot.layoutYProperty(), filtersPlot.heightProperty())
    )
            .and(
                    Bindings.lessThanOrEqual(
                            yProperty,
                            Bindings.createDoubleBinding(() -> {
                              final Rectangle2D plotArea = filtersPlot.getPlotArea();
                              return plotArea.getMaxY();
                            }, filtersPlot.layoutYProperty(), filtersPlot.heightProperty())
                    )
            );

    // For example, a point dragged below the plot hides all nodes even while setVisible(true)
    // holds.
    visibleProperty.bind(inCanvas.and(requestedVisibility));

    // Both calls run inside this constructor, so subclass overrides of setBindings, computeX,
    // computeY and setSpecificListeners execute before the subclass's own field initialisers and
    // constructor body.
    this.setBindings();
    this.setListeners();
  }

  protected void setBindings() {
    circle.centerXProperty().bind(xProperty);
    circle.centerYProperty().bind(yProperty);

    rect.xProperty().bind(xProperty.subtract(HANDLE_SIZE / 2));
    // Top edge of the handle. This binding is invalidated only by y, gain and low Q;
    // adaptPosition, sign and the gain range are read only when it recomputes.
    rect.yProperty().bind(new DoubleBinding() {
      {
        bind(yProperty, filter.gainProperty(),
                filter.lowQProperty(), yProperty);
      }

      @Override
      protected double computeValue() {
        // Adaptive mode keeps the point's distance from 0 dB but measures it inward from the
        // opposite gain limit. With a 12 dB range and a boost point 40 px above 0 dB, the handle's
        // centre lands 40 px above the -12 dB line.
        if (isAdaptPosition()) {
          final double diff = StrictMath.abs(eq.get0dBY() - getY());
          if (filter.getGain() > 0) {
            return eq.getYFromdB(-eq.getGainRange().getValue()) - diff - HANDLE_SIZE / 2;
          } else {
            return eq.getYFromdB(eq.getGainRange().getValue()) + diff - HANDLE_SIZE / 2;
          }
        } else {
          // Otherwise placement depends only on sign. True puts the handle's bottom Y_OFFSET above
          // the point (top at y - 40); false puts its top Y_OFFSET below the point (y + 10).
          if (filter.getGain() > 0) {
            return getSign() ? (getY() - Y_OFFSET - HANDLE_SIZE) : getY() + Y_OFFSET;
          } else {
            return getSign() ? (getY() - Y_OFFSET - HANDLE_SIZE) : getY() + Y_OFFSET;
          }
        }
      }
    });

    // Centred wrapping 30 px wide from rect x, plus a CENTER origin at rect y + 15, puts the glyph
    // in the middle of the square.
    symbol.xProperty().bind(rect.xProperty());
    symbol.yProperty().bind(rect.yProperty().add(HANDLE_SIZE / 2));

    // The 90-wide label starts 30 px left of the rect and so shares its centre. For rect x 100 it
    // spans 70 to 160, centred at 115.
    text.xProperty().bind(rect.xProperty().subtract(HANDLE_SIZE));
    text.yProperty().bind(new DoubleBinding() {
      {
        bind(rect.yProperty());
      }

      @Override
      protected double computeValue() {
        // The text origin is switched inside computeValue so the label sits away from the handle.
        // It is bottom-anchored 9 px above the handle when sign is true and top-anchored 9 px
        // below it otherwise. It recomputes only when the rect's y changes.
        if (getSign()) {
          text.setTextOrigin(VPos.BOTTOM);
          return rect.yProperty().get() - 9;
        } else {
          text.setTextOrigin(VPos.TOP);
          return rect.yProperty().get() + HANDLE_SIZE + 9;
        }
      }
    });
  }

  private void setListeners() {
    // Move handle
    EventHandler<MouseEvent> mouseEntered = (MouseEvent mouseEvent) -> {
      circle.setCursor(Cursor.OPEN_HAND);
      rect.setCursor(Cursor.OPEN_HAND);
    };
    circle.setOnMouseEntered(mouseEntered);
    rect.setOnMouseEntered(mouseEntered);

    EventHandler<MouseEvent> mouseExited = (MouseEvent mouseEvent) -> {
      circle.setCursor(Cursor.DEFAULT);
      rect.setCursor(Cursor.DEFAULT);
    };
    circle.setOnMouseExited(mouseExited);
    rect.setOnMouseExited(mouseExited);

    EventHandler<MouseEvent> mousePressed = (MouseEvent mouseEvent) -> {
      // Consuming the press stops it from bubbling to parent nodes. Equalizer gestures stay off
      // until the matching release turns them back on.
      mouseEvent.consume();
      circle.setCursor(Cursor.CLOSED_HAND);
      rect.setCursor(Cursor.CLOSED_HAND);

      eq.setGesturesEnabled(false);

      startMouseX = mouseEvent.getSceneX();
      startMouseY = mouseEvent.getSceneY();
      startHandleX = this.getX();
      startHandleY = this.getY();
      // For log-Q filter types the baseline is stored as log10 of low Q; for example, Q 10 is
      // stored as 1.
      if (this.filter.getType().hasLogarithmicQ()) {
        startQ = StrictMath.log10(this.filter.getLowQ());
      } else {
        startQ = this.filter.getLowQ();
      }
      // Asymmetric FIR filters also record log10 of high Q, the low frequency and the pixel width
      // of their band.
      if (this.filter instanceof FIRAsymmetricFilter) {
        startQ2 = StrictMath.log10(((FIRAsymmetricFilter) this.filter).getHighQ());
        startFreq = filter.getLowFrequency();
        double lx = this.eq.getXFromFreq(this.filter.getLowFrequency());
        double hx = this.eq.getXFromFreq(((FIRAsymmetricFilter) this.filter).getHighFrequency());
        diff = hx - lx;
      }
    };
    circle.setOnMousePressed(mousePressed);
    rect.setOnMousePressed(mousePressed);

    EventHandler<MouseEvent> mouseReleased = (MouseEvent mouseEvent) -> {
      mouseEvent.consume();
      circle.setCursor(Cursor.DEFAULT);
      rect.setCursor(Cursor.DEFAULT);

      eq.setGesturesEnabled(true);
    };
    circle.setOnMouseReleased(mouseReleased);
    rect.setOnMouseReleased(mouseReleased);

    EventHandler<MouseEvent> mouseClicked = (MouseEvent mouseEvent) -> {
      mouseEvent.consume();
      // Only a primary-button double click on the rect opens the popup; the circle has no click
      // handler.
      if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
        if (mouseEvent.getClickCount() == 2) {
          this.showPopup();
        }
      }
    };
    rect.setOnMouseClicked(mouseClicked);

    // Repositions the point whenever the filter's curve points change, and once now so the point
    // starts in place.
    this.filter.addCurvePointsObserver(this::computeXY);
    computeXY();

    setSpecificListeners();
  }

  private void computeXY() {
    // Both values are computed before either is set, so neither computation sees a half-updated
    // point.
    final double computeX = computeX();
    final double computeY = computeY();
    this.setX(computeX);
    this.setY(computeY);
  }

  public DoubleProperty xProperty() {
    return this.xProperty;
  }

  public void setX(final double x) {
    this.xProperty.set(x);
  }

  public double getX() {
    return this.xProperty.get();
  }

  public DoubleProperty yProperty() {
    return this.yProperty;
  }

  public void setY(final double y) {
    this.yProperty.set(y);
  }

  public double getY() {
    return this.yProperty.get();
  }

  public BooleanProperty signProperty() {
    return this.signProperty;
  }

  protected void setSign(final boolean sign) {
    this.signProperty.set(sign);
  }

  public boolean getSign() {
    return this.signProperty.get();
  }

  public BooleanProperty adaptPositionProperty() {
    return this.adaptPosition;
  }

  public void setAdaptPosition(final boolean adaptPosition) {
    this.adaptPosition.set(adaptPosition);
  }

  public boolean isAdaptPosition() {
    return this.adaptPosition.get();
  }

  /**
   * Adding in this order draws text above the symbol, rect and circle.
   */
  public void addToEqualizer(final Equalizer equalizer) {
    equalizer.getEqPane().getChildren().addAll(circle, rect, symbol, text);
  }

  public void removeFromEqualizer(final Equalizer equalizer) {
    equalizer.getEqPane().getChildren().removeAll(circle, rect, symbol, text);
  }

  /**
   * Binding replaces any earlier binding of the label text, such as one a subclass made in
   * setBindings.
   */
  public void bindTextToProperty(final ReadOnlyDoubleProperty property, final String format) {
    text.textProperty().bind(property.asString(format));
  }

  public Rectangle getRectangle() {
    return this.rect;
  }

  /**
   * Only records the request; the nodes stay hidden while y is outside the plot area.
   */
  public void setVisible(boolean visible) {
    this.requestedVisibility.set(visible);
  }

  protected abstract void setSpecificListeners();

  protected abstract void showPopup();

  protected abstract double computeX();

  protected abstract double computeY();

}
