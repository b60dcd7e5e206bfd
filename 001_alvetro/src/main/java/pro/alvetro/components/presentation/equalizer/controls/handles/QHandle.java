/*
 * Shows a "Q" symbol on the handle and binds its label to the filter's low Q. Its sign is bound to
 * positive gain, which puts the handle above the point only for boosts.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public abstract class QHandle extends Handle {

  public static final double Q_Y_GAIN_DIVISOR = 5;

  protected static final double Q_DIVIDING_FACTOR = 100;

  public QHandle(Filter filter) {
    super(filter);
    this.symbol.setText("Q");
  }

  @Override
  protected void setBindings() {
    super.setBindings();

    this.signProperty().bind(filter.gainProperty().greaterThan(0));

    // A Q above 0.7 gets two decimals and any other value three: 0.707 shows 0.71, and 0.5 shows
    // 0.500.
    text.textProperty().bind(
            Bindings.when(filter.lowQProperty().greaterThan(0.7))
                    .then(filter.lowQProperty().asString("%.2f"))
                    .otherwise(filter.lowQProperty().asString("%.3f")));
  }

}
