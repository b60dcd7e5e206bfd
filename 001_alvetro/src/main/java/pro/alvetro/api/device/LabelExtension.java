/*
 * Plugin hook that may supply visitors to import labels from a DataSource or export them to a
 * DataSink.
 */
package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public interface LabelExtension extends ExtensionPoint {
    /**
     * Both defaults return null, so callers get null from any plugin that does not override them.
     */
    default DomainFXVisitor createImportLabelVisitor(DataSource dataSource) { return null; }
    default DomainFXVisitor createExportLabelVisitor(DataSink dataSink) { return null; }
}
