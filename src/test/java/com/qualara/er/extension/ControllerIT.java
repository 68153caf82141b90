/*
 * Calls the controller servlet of the running extension over HTTP as different users. Checks the
 * report security check page for a user with and without the run-report right, and the 500 error
 * that an absent or unknown action name gives.
 */
package com.qualara.er.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.er.extension.PageClient.Page;

import org.junit.Test;

/**
 * Controller dispatch, and the run-report check with its title (StringResourceTag)
 * and messages (MessagesTag).
 */
public class ControllerIT {
    /**
     * Both security tests send this same query for a report of the application/vnd.scc-rpt type
     * and differ only in the user.
     */
    private static final String CHECK = "/er-extension/controller?actionName=ReportSecurityCheckAction"
            + "&selectedFileMiMeType=application/vnd.scc-rpt";

    @Test
    public void userWithRunReportIsStoppedByTheLicence() throws Exception {
        // alice is expected to pass the permission check, so the page shows the licence message
        // under the Run report title and includes the extension's script.
        Page page = new PageClient("alice").get(CHECK);
        assertEquals(200, page.status);
        assertTrue(page.body, page.body.contains("<title>Run report</title>"));
        assertTrue(page.body, page.body.contains("requires an enterprise reporting scheduling license"));
        assertTrue(page.body, page.body.contains("/er-extension/js/er-extension.js"));
    }

    @Test
    public void userWithoutRunReportHasNoPermission() throws Exception {
        Page page = new PageClient("bob").get(CHECK);
        assertTrue(page.body, page.body.contains("You do not have permission to run reports."));
        assertTrue(page.body, !page.body.contains("license"));
    }

    @Test
    public void missingOrUnregisteredActionIsAnError() throws Exception {
        // Without an actionName, and with a name that is not registered, the controller answers
        // 500 and the body carries the error key rather than a translated text.
        Page missing = new PageClient("alice").get("/er-extension/controller");
        assertEquals(500, missing.status);
        assertTrue(missing.body, missing.body.contains("ER.No.Action.Errorr"));
        Page unknown = new PageClient("alice").get("/er-extension/controller?actionName=NoSuchAction");
        assertEquals(500, unknown.status);
        assertTrue(unknown.body, unknown.body.contains("ER.Action.Not.Registered.Error"));
    }
}
