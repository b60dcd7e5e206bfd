/*
 * Passes Integer values through unchanged in both directions, so no conversion happens.
 */
package pro.alvetro.domain.utils.converter;

public class DefaultIntegerValueConverter implements ValueConverter<Integer, Integer> {

    @Override
    public Integer get(Integer val) {
        return val;
    }

    @Override
    public Integer set(Integer val) {
        return val;
    }
}
