/*
 * Stand-in for the platform's content repository web service (stubs/): answers from the sample
 * repository (com.qualara.standin.SampleRepository). A ResourceID addresses a resource by id, a
 * ResourcePath by path.
 */
package com.qualara.repository.ws.axis;

import com.qualara.repository.ContentRepository;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.Title;
import com.qualara.standin.SampleRepository;

import java.io.IOException;
import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

public class ContentRepositoryStub extends Stub implements ContentRepository {

    public ResourceSpecifier getResource(IdentificationSpecifier specifier) throws RemoteException {
        SampleRepository repository;
        try {
            repository = new SampleRepository();
        } catch (IOException ioe) {
            throw new RemoteException("Cannot read the sample repository", ioe);
        }
        String value = specifier.getIdentifier().getValue();
        String id = (specifier.getIdentifier() instanceof ResourcePath) ? repository.findByPath(value) : value;
        if (id == null || !repository.exists(id)) {
            throw new ResourceNotFoundException("No resource " + value);
        }
        return describe(repository, id, new File());
    }

    /** A specifier of the resource, its title set on the given resource. */
    static ResourceSpecifier describe(SampleRepository repository, String id, File resource) {
        Title title = new Title();
        title.setValue(repository.get(id, "title"));
        resource.setTitle(title);
        ResourceSpecifier specifier = new ResourceSpecifier();
        specifier.setResource(resource);
        return specifier;
    }
}
