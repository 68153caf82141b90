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

/* The text of a key among the messages the page put in erJSMessages ("key=value;...") */
function getJSMessage(key) {
    var messages = erJSMessages.split(";");
    for (var i = 0; i < messages.length; i++) {
        if (messages[i].indexOf(key + "=") == 0) {
            return messages[i].substring(key.length + 1);
        }
    }
    return key;
}

/*
 * Asks RetrieveCascadingPrompts for the values of the prompt that follows the changed one in
 * its cascading group, given the values chosen in the group, and puts them in that prompt's
 * list; the lists after it are emptied.
 */
function retrieveCascadingPrompts(select, groupName, listOfIds, dataTypes) {
    var ids = listOfIds.split(",");
    var values = [];
    for (var i = 0; i < ids.length; i++) {
        values.push(document.getElementById(ids[i]).value);
    }
    var form = select.form;
    var body = new URLSearchParams(new FormData(form));
    body.set("defaultValuesStr", values.join(","));
    body.set("listOfIdsStr", listOfIds);
    body.set("selectedPrompt", select.id);
    body.set("cascadingGroupName", groupName);
    body.set("variableDataTypeStr", dataTypes);
    var request = new XMLHttpRequest();
    request.open("POST", form.action.split("?")[0] + "?actionName=RetrieveCascadingPrompts");
    request.onload = function () {
        if (request.status != 200 || request.responseXML == null) {
            alert(getJSMessage("Cascading.Error"));
            return;
        }
        var after = false;
        for (var i = 0; i < ids.length; i++) {
            if (after) {
                document.getElementById(ids[i]).innerHTML = "<option value=\"\"></option>";
            }
            after = after || ids[i] == select.id;
        }
        var lists = request.responseXML.getElementsByTagName("list");
        for (var l = 0; l < lists.length; l++) {
            var target = document.getElementById(lists[l].getAttribute("id"));
            var options = lists[l].getElementsByTagName("option");
            for (var o = 0; o < options.length; o++) {
                target.appendChild(new Option(options[o].textContent, options[o].getAttribute("value")));
            }
        }
    };
    request.send(body);
}
