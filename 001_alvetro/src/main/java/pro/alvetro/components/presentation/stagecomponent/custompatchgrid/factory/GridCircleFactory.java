/*
 * Contract for making the grid circle at a given row and column of a patch grid.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridCircle;

public interface GridCircleFactory {
    GridCircle createGridCircle(int row, int col);
}
