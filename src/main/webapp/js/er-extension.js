/* Scripts of the ER extension pages */

/* Shows the whole text of a cut off message as its tooltip */
function setTitleIfOverflow(element) {
    if (element.scrollWidth > element.clientWidth) {
        element.title = element.innerText;
    }
}

/* Puts the cursor in the user name field of the data source */
function focusDataSource(dataSourceName) {
    var field = document.getElementById(dataSourceName + "_username");
    if (field) {
        field.focus();
    }
}
