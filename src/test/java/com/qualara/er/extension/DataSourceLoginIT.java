/*
 * Tests the data source login step of a report run: the login page, the post to
 * DataSourceAuthenticationAction, and the library choice for a JDE data source. The run, sales and
 * inventory helpers build the form that a file listing sends for a report. Each test checks which
 * action the form on the returned page posts to next, and that shows where the flow went.
 */
package com.qualara.er.extension;

import static org.junit.Assert.assertTrue;

import com.qualara.er.extension.PageClient.Page;

import org.junit.Test;

/**
 * The data source login page, the authentication routes and the JDE library
 * choice.
 */
public class DataSourceLoginIT {
    private static final String LOGIN = "/er-extension/jsp/com/qualara/er/extension/login/datasourceLogin.jsp?";
    private static final String CONTROLLER = "/er-extension/controller?actionName=";

    private final PageClient alice = new PageClient("alice");

    /**
     * The file name is the part of the path after its last slash, so /Reports/SalesByRegion.rpt
     * gives SalesByRegion.rpt, and the version id goes out empty. Extra name, value pairs are
     * joined with an ampersand only when there are any.
     */
    static String run(String path, String id, String mimeType, String... more) throws Exception {
        return PageClient.query("selectedResourcePath", path, "selectedResourceId", id, "selectedVersionId", "",
                "selectedFileMiMeType", mimeType, "selectedFileName", path.substring(path.lastIndexOf('/') + 1),
                "containingApplicationContext", "/platform", "fileListingUrl", "/listing?view=files")
                + (more.length > 0 ? "&" + PageClient.query(more) : "");
    }

    /**
     * The sales report, id 1001, with its result format set to HTML; its login fields are named
     * after the SalesDB data source.
     */
    static String sales(String... more) throws Exception {
        return run("/Reports/SalesByRegion.rpt", "1001", "application/vnd.scc-rpt", more) + "&DynamicReportResult=HTML";
    }

    /**
     * The inventory query, id 1002, whose Warehouse data source is the JDE case.
     */
    private String inventory(String... more) throws Exception {
        return run("/Reports/Inventory.dbq", "1002", "application/vnd.scc-dbq", more) + "&DynamicQueryResult=HTML";
    }

    @Test
    public void loginPageShowsTheFormOfADataSourceThatNeedsALogin() throws Exception {
        Page page = alice.get(LOGIN + sales());
        // The form posts to DataSourceAuthenticationAction and has a user name and password field
        // for each data source, named by the data source, with the selected file in hidden fields.
        assertTrue(page.body, page.body.contains("action=\"/er-extension/controller?actionName=DataSourceAuthenticationAction\""));
        assertTrue(page.body, page.body.contains("name=\"SalesDB_username\""));
        assertTrue(page.body, page.body.contains("type=\"password\" name=\"SalesDB_password\""));
        assertTrue(page.body, page.body.contains("name=\"selectedResourcePath\" value=\"/Reports/SalesByRegion.rpt\""));
    }

    @Test
    public void loginPageGoesOnWhenEveryDataSourceIsValid() throws Exception {
        // The request sends no login fields, yet the page skips the form and goes on to
        // ProcessPromptsDataAction.
        Page page = alice.get(LOGIN + run("/Reports/YearEnd.rpt", "1005", "application/vnd.scc-rpt",
                "DynamicReportResult", "HTML"));
        assertTrue(page.body, page.body.contains("actionName=ProcessPromptsDataAction"));
    }

    @Test
    public void wrongPasswordReturnsToTheLoginPageWithTheMessage() throws Exception {
        // The failure message comes back with its quotes escaped as &#039;; the second post checks
        // that markup in the user name is escaped too.
        Page page = alice.post(CONTROLLER + "DataSourceAuthenticationAction",
                sales("SalesDB_username", "dbuser", "SalesDB_password", "wrong"));
        assertTrue(page.body, page.body.contains("SalesDB: Login failed for user &#039;dbuser&#039;"));
        assertTrue(page.body, page.body.contains("name=\"SalesDB_password\""));
        Page markup = alice.post(CONTROLLER + "DataSourceAuthenticationAction",
                sales("SalesDB_username", "<i>dbuser</i>", "SalesDB_password", "wrong"));
        assertTrue(markup.body, markup.body.contains("Login failed for user &#039;&lt;i&gt;dbuser&lt;/i&gt;&#039;"));
    }

    @Test
    public void loginPageNeedsNoFileNameOrContainingApplicationContext() throws Exception {
        // The query is written by hand to leave out the file name, containing context and listing
        // URL that run always adds.
        Page page = alice.get(LOGIN + "selectedResourcePath=/Reports/SalesByRegion.rpt&selectedResourceId=1001"
                + "&selectedVersionId=&selectedFileMiMeType=application/vnd.scc-rpt&DynamicReportResult=HTML");
        assertTrue(page.body, page.body.contains("name=\"SalesDB_username\""));
    }

    @Test
    public void rightPasswordGoesOnToThePrompts() throws Exception {
        Page page = alice.post(CONTROLLER + "DataSourceAuthenticationAction",
                sales("SalesDB_username", "dbuser", "SalesDB_password", "dbpass"));
        // On success the next form posts to LoadPromptsDataAction and keeps the entered password
        // as a field value.
        assertTrue(page.body, page.body.contains("actionName=LoadPromptsDataAction"));
        assertTrue(page.body, page.body.contains("name=\"SalesDB_password\" value=\"dbpass\""));
    }

    @Test
    public void jdeDataSourceChoosesALibraryBeforeThePrompts() throws Exception {
        // The library field name joins the resource id, two underscores, the data source name and
        // selectedJDELibraryOption.
        Page libraries = alice.post(CONTROLLER + "DataSourceAuthenticationAction",
                inventory("Warehouse_username", "jde", "Warehouse_password", "jdepass"));
        assertTrue(libraries.body, libraries.body.contains("actionName=ProcessJDELibrariesAction"));
        assertTrue(libraries.body, libraries.body.contains("name=\"1002__Warehouse_selectedJDELibraryOption\""));
        assertTrue(libraries.body, libraries.body.contains("<option value=\"TESTDTA\">TESTDTA - Test data</option>"));
        Page next = alice.post(CONTROLLER + "ProcessJDELibrariesAction", inventory("Warehouse_username", "jde",
                "Warehouse_password", "jdepass", "1002__Warehouse_selectedJDELibraryOption", "TESTDTA"));
        assertTrue(next.body, next.body.contains("actionName=LoadPromptsDataAction"));
        assertTrue(next.body, next.body.contains("name=\"1002__Warehouse_selectedJDELibraryOption\" value=\"TESTDTA\""));
    }
}
