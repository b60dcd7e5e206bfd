/*
 * Callback interface with one method, pointsReady, which takes no arguments and returns nothing.
 */
package pro.alvetro.components.presentation.plot.curve;

public interface CurvePointsObserver {

    public void pointsReady();

}
