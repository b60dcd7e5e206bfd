package pro.alvetro.api.device;

import pro.alvetro.domain.factory.DocumentationIndex;

/**
 * Interface for a Device Documentation Extension, which has to be registered as extension in system.
 */
public interface DeviceDocumentationExtension extends DeviceTypeExtension{

    /**
     * @return {@link DocumentationIndex} for the specific device type and version.
     */
    DocumentationIndex loadDocumentationIndex();
}
