/*
 * Passes Double values through unchanged in both directions, so no conversion happens.
 */
package pro.alvetro.domain.utils.converter;

public class DefaultDoubleValueConverter implements ValueConverter<Double, Double> {

    @Override
    public Double get(Double val) {
        return val;
    }

    @Override
    public Double set(Double val) {
        return val;
    }
}
