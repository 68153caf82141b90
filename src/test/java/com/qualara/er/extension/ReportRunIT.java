/*
 * Drives a report run as a browser would. ProcessPromptsDataAction returns a wait page, form turns
 * the hidden fields of its named form back into a query, and RenderReportAction answers with a
 * redirect to the output, a failure page or a not-ready page. output then fetches what a redirect
 * points at. The cancel, the check on its return address and the viewer are tested the same way.
 */
package com.qualara.er.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.er.extension.PageClient.Page;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A report's run through the wait page to its output, failure or
 * timeout page; the cancel; the viewer. Each step posts the form of the page before it, as a
 * browser does.
 */
public class ReportRunIT {
    private static final String CONTROLLER = "/er-extension/controller?actionName=";
    /**
     * The listing URL is sent percent-encoded so that it arrives as /listing?view=files.
     */
    private static final String LISTING = "containingApplicationContext=/platform&fileListingUrl=%2Flisting%3Fview%3Dfiles";
    /**
     * Has the user name but no password; each test appends its own password pair.
     */
    private static final String SALES = "selectedResourcePath=/Reports/SalesByRegion.rpt&selectedResourceId=1001"
            + "&selectedVersionId=&selectedFileMiMeType=application%2Fvnd.scc-rpt&DynamicReportResult=HTML"
            + "&SalesDB_username=dbuser&" + LISTING;
    private static final String YEAR_END = "selectedResourcePath=/Reports/YearEnd.rpt&selectedResourceId=1005"
            + "&selectedVersionId=&selectedFileMiMeType=application%2Fvnd.scc-rpt&DynamicReportResult=HTML";

    private PageClient alice = new PageClient("alice");

    @Test
    public void runEndsAtItsOutputWithTheValues() throws Exception {
        Page wait = alice.post(CONTROLLER + "ProcessPromptsDataAction", SALES + "&SalesDB_password=dbpass&"
                + PageClient.query("SELECT_TO_VALUES_1001__Region_LIST_PROMPT_WITHPROMPTVALUES", "West"));
        // The wait page carries an eventID of hex digits and dashes and does not echo the
        // password.
        assertTrue(wait.body, wait.body.matches("(?s).*name=\"eventID\" value=\"[0-9a-f-]+\".*"));
        assertFalse(wait.body, wait.body.contains("dbpass"));
        // The hidden fields of the renderReport form carry the run on to the next request.
        Page result = alice.post(CONTROLLER + "RenderReportAction", form(wait, "renderReport"));
        assertEquals(302, result.status);
        assertTrue(result.location, result.location.contains("/reporting-ws/output?job="));
        String output = output(result).body;
        assertTrue(output, output.contains("<tr><th>Region</th><td>West</td></tr>"));
        assertTrue(output, output.contains("San Francisco") && output.contains("Seattle"));
        // Only rows for the chosen region West appear, which shows the prompt value reached the
        // run.
        assertFalse(output, output.contains("<td>East</td>") || output.contains("<td>North</td>"));
    }

    @Test
    public void refusedLoginShowsTheFailure() throws Exception {
        Page wait = alice.post(CONTROLLER + "ProcessPromptsDataAction", SALES + "&SalesDB_password=wrong");
        Page failure = alice.post(CONTROLLER + "RenderReportAction", form(wait, "renderReport"));
        assertEquals(200, failure.status);
        assertTrue(failure.body, failure.body.contains("The report failed"));
        // The message is compared after turning &#039; back into a quote.
        assertTrue(failure.body, failure.body.replace("&#039;", "'").contains("SalesDB: Login failed for user 'dbuser'"));
    }

    @Test
    public void slowReportTimesOutThenShowsItsOutput() throws Exception {
        Page wait = alice.post(CONTROLLER + "ProcessPromptsDataAction", YEAR_END);
        Page result = alice.post(CONTROLLER + "RenderReportAction", form(wait, "renderReport"));
        assertEquals(200, result.status);
        assertTrue(result.body, result.body.contains("The report is not ready yet"));
        // Polls at most 40 times, 250 ms apart, about ten seconds, each time posting the
        // renderReport form of the latest not-ready page, until a 302 arrives.
        for (int i = 0; i < 40 && result.status != 302; i++) {
            Thread.sleep(250);
            result = alice.post(CONTROLLER + "RenderReportAction", form(result, "renderReport"));
        }
        assertEquals(302, result.status);
        assertTrue(output(result).body.contains("1410000"));
    }

    @Test
    public void cancelGoesBackToTheListingOnThisServerOnly() throws Exception {
        Page wait = alice.post(CONTROLLER + "ProcessPromptsDataAction", YEAR_END + "&" + LISTING);
        Page cancel = alice.post(CONTROLLER + "CancelJobAction", form(wait, "cancelJob"));
        assertEquals(302, cancel.status);
        // The redirect goes to the listing under the containing context, with the report's folder
        // appended as selectedResourcePath.
        assertTrue(cancel.location, cancel.location.endsWith("/platform/listing?view=files&selectedResourcePath=%2FReports"));
        // A containing context on another host makes the cancel answer 400 instead of redirecting.
        wait = alice.post(CONTROLLER + "ProcessPromptsDataAction", YEAR_END
                + "&containingApplicationContext=http://evil.example&fileListingUrl=%2Flisting%3Fview%3Dfiles");
        assertEquals(400, alice.post(CONTROLLER + "CancelJobAction", form(wait, "cancelJob")).status);
    }

    @Test
    public void viewerShowsTheFileOfTheId() throws Exception {
        Page viewer = alice.get(CONTROLLER + "ForwardToViewerServlet&selectedResourceId=1005"
                + "&selectedFileMiMeType=application/vnd.scc-rpt");
        assertEquals(200, viewer.status);
        assertTrue(viewer.body, viewer.body.contains("<h1>Year End</h1>") && viewer.body.contains("/Reports/YearEnd.rpt"));
        // The file's XML markup is shown escaped as text.
        assertTrue(viewer.body, viewer.body.contains("&lt;name&gt;Archive&lt;/name&gt;"));
    }

    /** The hidden fields of the page's form of that name, as a query. */
    private static String form(Page page, String name) throws Exception {
        // Cuts from the form's opening tag to the first </form> after it; a page without the form
        // fails the test.
        int start = page.body.indexOf("<form name=\"" + name + "\"");
        assertTrue(page.body, start >= 0);
        String form = page.body.substring(start, page.body.indexOf("</form>", start));
        // Matches only hidden inputs written in exactly this attribute order with a self-closing
        // tag. Unescaping &amp; last keeps &amp;lt; as &lt; instead of turning it into <.
        Matcher field = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(form);
        StringBuilder query = new StringBuilder();
        while (field.find()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(field.group(1), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&"), "UTF-8"));
        }
        return query.toString();
    }

    /** The output a redirect of RenderReportAction points at. */
    private Page output(Page redirect) throws Exception {
        // Keeps the Location from /reporting-ws/ on, since get prefixes BASE itself.
        Page output = alice.get(redirect.location.substring(redirect.location.indexOf("/reporting-ws/")));
        assertEquals(200, output.status);
        return output;
    }
}
