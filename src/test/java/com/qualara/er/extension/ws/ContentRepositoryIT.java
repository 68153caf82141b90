/*
 * Calls the content repository client with a user's credentials. Compares the returned file bytes
 * with the sample files in the directory named by a system property, and checks the titles and the
 * error for an unknown id.
 */
package com.qualara.er.extension.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ws.ContentRepositoryWSClientWrapper.ResourceInfo;
import com.qualara.repository.schema.ResourceID;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Fetching a file and a resource of the sample content repository.
 */
public class ContentRepositoryIT {

    private final ContentRepositoryWSClientWrapper client = new ContentRepositoryWSClientWrapper();

    /**
     * Reads the stream to its end in 4 KB pieces; read returns -1 at the end.
     */
    private byte[] read(InputStream stream) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private byte[] sample(String file) throws Exception {
        // The samples are in the reports folder of that directory.
        return Files.readAllBytes(Paths.get(System.getProperty("standin.repository"), "reports", file));
    }

    private ResourceID id(String value) {
        ResourceID id = new ResourceID();
        id.setValue(value);
        return id;
    }

    @Test
    public void getFileReturnsTheVersionAskedAndTheTitle() throws Exception {
        // Version 1 returns the numbered sample, and a null version returns the unnumbered one.
        ResourceInfo first = client.getFile("alice", "secret", null, "1001", "1");
        assertEquals("Sales by Region", first.getResourceName());
        assertArrayEquals(sample("SalesByRegion-1.xml"), read(first.getFileInputStream()));
        ResourceInfo latest = client.getFile("alice", "secret", null, "1001", null);
        assertArrayEquals(sample("SalesByRegion.xml"), read(latest.getFileInputStream()));
    }

    @Test
    public void getResourceByResourceIdReturnsTheTitleOrResourceNotFound() throws Exception {
        assertEquals("Inventory",
                client.getResourceByResourceId("alice", "secret", null, id("1002")).getResource().getTitle().getValue());
        // An unknown id throws ERException, and its message is the error key because getMessage
        // returns the key when one is set.
        try {
            client.getResourceByResourceId("alice", "secret", null, id("9999"));
            fail("no error for an unknown id");
        } catch (ERException e) {
            assertEquals("ER.Ws.ResourceNotFound.Exception.Error", e.getMessage());
        }
    }
}
