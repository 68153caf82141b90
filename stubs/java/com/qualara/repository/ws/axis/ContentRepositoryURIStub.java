/*
 * Stand-in for the platform's content repository web service that addresses resources by URI
 * (stubs/): getFile takes "<protocol>:///?id=<resource id>#<version>" and answers from the
 * sample repository (com.qualara.standin.SampleRepository) with the file's content as an
 * attachment; the version selects one the resource holds, else the latest.
 */
package com.qualara.repository.ws.axis;

import com.qualara.repository.ContentRepositoryURI;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.Attachment;
import com.qualara.repository.schema.BinaryContent;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.Options;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.SelectedMetadata;
import com.qualara.repository.schema.types.DeliveryType;
import com.qualara.standin.SampleRepository;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;

public class ContentRepositoryURIStub extends Stub implements ContentRepositoryURI {

    public ResourceSpecifier getFile(String uri, DeliveryType deliveryType, Options options, SelectedMetadata metadata)
            throws RemoteException {
        SampleRepository repository;
        String query;
        try {
            repository = new SampleRepository();
            query = new URI(uri).getQuery();
        } catch (IOException ioe) {
            throw new RemoteException("Cannot read the sample repository", ioe);
        } catch (URISyntaxException use) {
            throw new RemoteException("Bad resource URI " + uri, use);
        }
        String id = (query != null && query.startsWith("id=")) ? query.substring(3) : null;
        if (id == null || !repository.exists(id)) {
            throw new ResourceNotFoundException("No resource at " + uri);
        }
        String version = repository.getVersion(id, URI.create(uri).getFragment());
        AttachmentPart part = new AttachmentPart(new DataHandler(new FileDataSource(repository.getFile(id, version))));
        part.setContentId("resource-" + id + "-" + version);
        addAttachment(part);
        Attachment attachment = new Attachment();
        attachment.setHref(part.getContentId());
        BinaryContent content = new BinaryContent();
        content.setAttachment(new Attachment[] {attachment});
        File file = new File();
        file.setBinaryContent(content);
        return ContentRepositoryStub.describe(repository, id, file);
    }
}
