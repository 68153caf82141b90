/*
 * Integration test that renders the sample sales report synchronously through ReportingClient in
 * both of its forms. salesInEast builds the shared request, which differs between the tests only
 * in output MIME type. read drains the returned stream into one string for the assertions.
 */
package com.qualara.er.extension.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.reporting.ws.schema.Credential;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.OutputSpecification;
import com.qualara.reporting.ws.schema.RenderSpecification;
import com.qualara.reporting.ws.schema.UriLocation;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableName;
import com.qualara.reporting.ws.schema.VariableValue;
import com.qualara.security.token.UserNameToken;

import java.io.InputStream;
import java.util.Scanner;

import org.apache.axis.types.URI;
import org.junit.Test;

/**
 * Synchronous render of a sample report, in both forms.
 */
public class ReportingClientIT {

    /**
     * Builds a request that names one report, logs in to its SalesDB data source, fixes the Region
     * prompt to East and asks for one output of the given MIME type; both tests rely on that East
     * filter.
     */
    private RenderSpecification salesInEast(String mimeType) throws Exception {
        RenderSpecification specification = new RenderSpecification();
        UriLocation location = new UriLocation();
        location.setUri(new URI("spsscr:/Reports/SalesByRegion.rpt"));
        specification.setReportLocation(location);
        DataSource dataSource = new DataSource();
        dataSource.setName("SalesDB");
        specification.setDataSources(new DataSourceLogin[] {
            new DataSourceLogin(dataSource, new Credential("dbuser", "dbpass"))});
        VariableName region = new VariableName();
        region.setName("Region");
        VariableValue value = new VariableValue();
        value.setVariableName(region);
        value.setValues(new ValueDescription[] {new ValueDescription("East", "East")});
        specification.setVariables(new VariableValue[] {value});
        OutputSpecification output = new OutputSpecification();
        output.setMimeType(mimeType);
        specification.setOutputs(new OutputSpecification[] {output});
        return specification;
    }

    private String read(InputStream stream) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream has no token and gives "". The stream is left open.
        Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    @Test
    public void renderSyncReturnsTheOutputTypeAndTheRenderedValues() throws Exception {
        // The credential form returns an array: the output type in slot 0 and the rendered content
        // as an InputStream in slot 1.
        Object[] result = new ReportingClient().renderSync("alice", "secret", null,
                salesInEast(ActionHelper.getInstance().getOutputType("xlsx")), "HTML");
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", result[0]);
        String output = read((InputStream) result[1]);
        // Each assertion passes the output as its message, so a failure shows the rendered text;
        // Boston present and Seattle absent show that the rows were filtered to East.
        assertTrue(output, output.startsWith("Sales by Region"));
        assertTrue(output, output.contains("Region: East"));
        assertTrue(output, output.contains("Boston"));
        assertFalse(output, output.contains("Seattle"));
    }

    @Test
    public void renderSyncWithATokenReturnsTheStream() throws Exception {
        String output = read(new ReportingClient().renderSync(new UserNameToken("alice", "secret", null),
                salesInEast("text/html")));
        // In HTML each prompt is a th/td row, so the East filter shows as this exact cell pair.
        assertTrue(output, output.contains("<th>Region</th><td>East</td>"));
        assertTrue(output, output.contains("<td>New York</td>"));
    }
}
