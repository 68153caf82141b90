/*
 * Tests the prompts step: the page LoadPromptsDataAction renders, the ask-me format choice, the
 * lists RetrieveCascadingPrompts returns, the checks of ValidatePromptsDataAction, and the
 * skipping of the prompts when every prompt has a default. Every sales request carries a valid
 * SalesDB login ahead of the test's own pairs. Prompt inputs are found by names built from FIELD.
 */
package com.qualara.er.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.er.extension.PageClient.Page;

import org.junit.Test;

/**
 * The prompts page, cascading prompt values, prompt validation and skipping the prompts; the
 * XSL helpers and script messages the prompts page uses.
 */
public class PromptsIT {
    private static final String CONTROLLER = "/er-extension/controller?actionName=";
    /**
     * After the input kind prefix come an underscore, resource id 1001, two underscores, and then
     * the variable, prompt type and suffix joined by underscores.
     */
    private static final String FIELD = "_1001__%s_%s_%s";

    private final PageClient alice = new PageClient("alice");

    private String sales(String... more) throws Exception {
        // The login pairs go first and the test's pairs follow, so each request also passes the
        // data source login.
        String[] login = {"SalesDB_username", "dbuser", "SalesDB_password", "dbpass"};
        String[] all = new String[login.length + more.length];
        System.arraycopy(login, 0, all, 0, login.length);
        System.arraycopy(more, 0, all, login.length, more.length);
        return DataSourceLoginIT.sales(all);
    }

    /**
     * field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES") gives
     * TEXT_1001__MinUnits_SINGLE_PROMPT_WITHOUTPROMPTVALUES.
     */
    private String field(String prefix, String variable, String promptType, String suffix) {
        return prefix + String.format(FIELD, variable, promptType, suffix);
    }

    @Test
    public void promptsPageShowsAnInputForEachPromptTypeWithTheDynamicValues() throws Exception {
        // With no prompt values posted, the page is checked for: one input of each prompt kind,
        // the dynamic list values in their order, defaults marked selected or checked, the date
        // pattern hint and the script messages.
        Page page = alice.post(CONTROLLER + "LoadPromptsDataAction", sales());
        assertTrue(page.body, page.body.contains("actionName=ValidatePromptsDataAction"));
        assertTrue(page.body, page.body.contains("name=\"" + field("SELECT_TO_VALUES", "Region", "LIST_PROMPT", "WITHPROMPTVALUES")
                + "\" id=\"" + field("SELECT_TO_VALUES", "Region", "LIST_PROMPT", "WITHPROMPTVALUES") + "\" multiple>"
                + "<option value=\"East\">East</option><option value=\"West\">West</option>"
                + "<option value=\"North\">North</option><option value=\"South\">South</option></select>"));
        assertTrue(page.body, page.body.contains("name=\"" + field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES")));
        assertTrue(page.body, page.body.contains("name=\"" + field("MAXIMUM_VAL_TEXT", "OrderDate", "BETWEEN_PROMPT", "WITHOUTPROMPTVALUES")));
        assertTrue(page.body, page.body.contains("name=\"" + field("RADIO", "Channel", "RADIO_PROMPT", "WITH_RADIOPROMPT")
                + "\" value=\"Online\" checked>Web shop"));
        assertTrue(page.body, page.body.contains("name=\"" + field("SELECT_TO_VALUES", "Product", "LIST_PROMPT", "WITH_USERDEFINEDVALUES")));
        assertTrue(page.body, page.body.contains("name=\"" + field("CHECKBOX", "Returns", "BOOLEAN_PROMPT", "WITH_CHECKBOXPROMPT")));
        assertTrue(page.body, page.body.contains("<option value=\"USA\" selected>USA</option>"));
        assertTrue(page.body, page.body.contains("<option value=\"CA\">CA</option><option value=\"WA\">WA</option></select>"));
        assertTrue(page.body, page.body.contains("(M/d/yy)"));
        // erJSMessages holds key=text pairs for the page script, each ended by a semicolon.
        assertTrue(page.body, page.body.contains("var erJSMessages = \"Cascading.Error=The values of the next prompt could not be retrieved.;\""));
    }

    @Test
    public void askMeOffersTheOutputFormatsOfTheReportKind() throws Exception {
        // The stored preference ask makes the page offer a select of visualization formats, named
        // by the resource id. Neither EMF nor the Ask me row appears in it.
        Page page = alice.post(CONTROLLER + "LoadPromptsDataAction", DataSourceLoginIT.run("/Reports/Dashboard.viz",
                "1004", "application/x-vnd.spss-visualization", "VisReportResult", "ask"));
        assertTrue(page.body, page.body.contains("<select name=\"1004_visReportResultValue\">"));
        assertTrue(page.body, page.body.contains("<option value=\"PNG\" >PNG</option>"));
        assertTrue(page.body, !page.body.contains("EMF") && !page.body.contains("Ask me"));
    }

    @Test
    public void cascadingPromptsGiveTheNextListAndNothingAfterTheLast() throws Exception {
        // The three prompts of the Geography group, in order in listOfIdsStr, with one data type
        // each in variableDataTypeStr.
        String country = field("TEXT", "Country", "SINGLE_PROMPT", "WITHPROMPTVALUES");
        String state = field("TEXT", "State", "SINGLE_PROMPT", "WITHPROMPTVALUES");
        String city = field("TEXT", "City", "SINGLE_PROMPT", "WITHPROMPTVALUES");
        String group = "&" + PageClient.query("listOfIdsStr", country + "," + state + "," + city,
                "cascadingGroupName", "Geography", "variableDataTypeStr",
                "VARIABLE_LENGTH_STRING,VARIABLE_LENGTH_STRING,VARIABLE_LENGTH_STRING");
        // defaultValuesStr gives one comma-separated value for each prompt of the group. With
        // State just chosen, the reply is an XML lists element holding the options of the next
        // prompt, City, each labelled with its value in parentheses.
        Page cities = alice.post(CONTROLLER + "RetrieveCascadingPrompts",
                sales("defaultValuesStr", "USA,CA,", "selectedPrompt", state) + group);
        assertEquals("<lists><list id=\"" + city + "\"><option value=\"San Francisco\">San Francisco (San Francisco)</option>"
                + "<option value=\"Los Angeles\">Los Angeles (Los Angeles)</option></list></lists>", cities.body.trim());
        // When the changed prompt is the last of the group there is no next list, and the reply is
        // an empty lists element.
        Page last = alice.post(CONTROLLER + "RetrieveCascadingPrompts",
                sales("defaultValuesStr", "USA,CA,Los Angeles", "selectedPrompt", city) + group);
        assertEquals("<lists></lists>", last.body.trim());
    }

    @Test
    public void invalidValuesReturnToThePromptsWithTheirMessages() throws Exception {
        // Each bad value gets its own message with the prompt label in escaped quotes: a
        // non-integer MinUnits, a minimum date below the allowed range, and a Note longer than
        // allowed. The rejected text stays in its field.
        Page page = alice.post(CONTROLLER + "ValidatePromptsDataAction", sales(
                field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES"), "many",
                field("MINIMUM_VAL_TEXT", "OrderDate", "BETWEEN_PROMPT", "WITHOUTPROMPTVALUES"), "12/31/19",
                field("MAXIMUM_VAL_TEXT", "OrderDate", "BETWEEN_PROMPT", "WITHOUTPROMPTVALUES"), "6/30/24",
                field("TEXT", "Note", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES"), "longer than ten"));
        assertTrue(page.body, page.body.contains("&#039;Minimum units&#039; is not a valid integer."));
        assertTrue(page.body, page.body.contains("&#039;Order date&#039; is less than the smallest value allowed."));
        assertTrue(page.body, page.body.contains("&#039;Note&#039; is longer than allowed."));
        assertTrue(page.body, page.body.contains("value=\"longer than ten\""));
        // With no values at all, both required prompts are reported: the text one and the list
        // one.
        Page missing = alice.post(CONTROLLER + "ValidatePromptsDataAction", sales());
        assertTrue(missing.body, missing.body.contains("&#039;Minimum units&#039; is required."));
        assertTrue(missing.body, missing.body.contains("&#039;Region&#039; is required."));
        // A bound of only spaces counts as missing, so the between prompt asks for both bounds.
        Page blankBound = alice.post(CONTROLLER + "ValidatePromptsDataAction", sales(
                field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES"), "10",
                field("SELECT_TO_VALUES", "Region", "LIST_PROMPT", "WITHPROMPTVALUES"), "West",
                field("MINIMUM_VAL_TEXT", "OrderDate", "BETWEEN_PROMPT", "WITHOUTPROMPTVALUES"), "  ",
                field("MAXIMUM_VAL_TEXT", "OrderDate", "BETWEEN_PROMPT", "WITHOUTPROMPTVALUES"), "6/30/24"));
        assertTrue(blankBound.body, blankBound.body.contains("&#039;Order date&#039; needs both a minimum and a maximum value."));
    }

    @Test
    public void promptsPageNeedsNoContainingApplicationContextOrLocaleName() throws Exception {
        // run adds the context in encoded form, so the encoded pair is removed and the assert
        // confirms it is gone.
        String withoutContext = sales().replace("containingApplicationContext=%2Fplatform&", "");
        assertTrue(withoutContext, !withoutContext.contains("containingApplicationContext"));
        Page page = alice.post(CONTROLLER + "LoadPromptsDataAction", withoutContext);
        assertTrue(page.body, page.body.contains("name=\"" + field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES")));
        // A dash as Accept-Language gives no locale name, and the page must still render the
        // prompts.
        Page noLocaleName = new PageClient("alice", "-").post(CONTROLLER + "LoadPromptsDataAction", sales());
        assertTrue(noLocaleName.body, noLocaleName.body.contains("name=\"" + field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES")));
    }

    @Test
    public void validValuesGoOnToRunTheReport() throws Exception {
        // Valid values for the two required prompts lead on to RenderReportAction.
        Page page = alice.post(CONTROLLER + "ValidatePromptsDataAction", sales(
                field("TEXT", "MinUnits", "SINGLE_PROMPT", "WITHOUTPROMPTVALUES"), "10",
                field("SELECT_TO_VALUES", "Region", "LIST_PROMPT", "WITHPROMPTVALUES"), "West"));
        assertTrue(page.body, page.body.contains("actionName=RenderReportAction"));
    }

    @Test
    public void reportWithAllDefaultsSkipsThePromptsWithItsDefaults() throws Exception {
        // The BIRT report is posted to the login action. The test expects it to skip the prompts
        // page and go straight to ProcessPromptsDataAction, carrying each prompt's default as a
        // field named with id 1003.
        Page page = alice.post(CONTROLLER + "DataSourceAuthenticationAction", DataSourceLoginIT.run(
                "/Reports/Forecast.rptdesign", "1003", "application/vnd.birt-rptdesign", "BirtReportResult", "HTML",
                "Predictive_username", "pes", "Predictive_password", "pespass"));
        assertTrue(page.body, page.body.contains("actionName=ProcessPromptsDataAction"));
        assertTrue(page.body, page.body.contains("name=\"TEXT_1003__Horizon_SINGLE_PROMPT_WITHOUTPROMPTVALUES\" value=\"12\""));
        assertTrue(page.body, page.body.contains("name=\"RADIO_1003__Model_RADIO_PROMPT_WITH_RADIOPROMPT\" value=\"Seasonal\""));
    }
}
