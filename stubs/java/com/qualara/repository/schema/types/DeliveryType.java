/*
 * Stand-in for the platform's content repository schema (stubs/): how a file's content is
 * delivered; MIME delivers it as a SOAP attachment.
 */
package com.qualara.repository.schema.types;

public final class DeliveryType {
    public static final DeliveryType MIME = new DeliveryType("MIME");

    private String i_value;

    private DeliveryType(String value) {
        i_value = value;
    }

    public String toString() {
        return i_value;
    }
}
