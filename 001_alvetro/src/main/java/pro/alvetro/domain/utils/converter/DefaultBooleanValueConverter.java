/*
 * Passes Boolean values through unchanged in both directions, so no conversion happens.
 */
package pro.alvetro.domain.utils.converter;

public class DefaultBooleanValueConverter implements ValueConverter<Boolean, Boolean> {

    @Override
    public Boolean get(Boolean val) {
        return val;
    }

    @Override
    public Boolean set(Boolean val) {
        return val;
    }
}
