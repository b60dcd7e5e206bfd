package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Над верхним полем, что будет содержать прочие поля
 * которые не помечены как {@link CustomPanelParentContent}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CustomPanelParentContent {

}
