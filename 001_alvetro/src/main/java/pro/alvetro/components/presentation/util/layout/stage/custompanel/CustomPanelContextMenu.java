package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Над полем, содержащим ContextMenu для {@link CustomPanel}
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomPanelContextMenu {

}
