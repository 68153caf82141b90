/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class RenderedResult {
    private LocationType[] i_resultLocations;

    public LocationType[] getResultLocations() {
        return i_resultLocations;
    }

    public void setResultLocations(LocationType[] resultLocations) {
        i_resultLocations = resultLocations;
    }
}
