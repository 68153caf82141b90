/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class ResourceSpecifier {
    private Resource i_resource;

    public Resource getResource() {
        return i_resource;
    }

    public void setResource(Resource resource) {
        i_resource = resource;
    }
}
