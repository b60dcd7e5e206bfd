/*
 * Makes every grid circle with the same fixed first argument.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridCircle;

public class StdGridCircleFactory implements GridCircleFactory {
    @Override
    public GridCircle createGridCircle(int row, int col) {
        // Arguments go in as (9, col, row), so column comes before row.
        return new GridCircle(9, col, row);
    }
}
