/*
 * Exposes a stored Integer as a Double and writes Doubles back as Integers.
 */
package pro.alvetro.domain.utils.converter;

public class DefaultIntegerToDoubleValueConverter implements ValueConverter<Double, Integer> {

    @Override
    public Double get(Integer val) {
        return val.doubleValue();
    }

    @Override
    public Integer set(Double val) {
        return val.intValue();
    }
}
