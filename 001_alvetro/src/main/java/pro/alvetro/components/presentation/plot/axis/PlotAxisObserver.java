/*
 * Callbacks PlotAxis sends to observers when tick settings or the effective range change.
 */
package pro.alvetro.components.presentation.plot.axis;

public interface PlotAxisObserver {

    void ticksConfigurationChanged();

    void rangeConfigurationChanged();

}
