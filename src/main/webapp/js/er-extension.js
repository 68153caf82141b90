/* Scripts of the ER extension pages */

/* Shows the whole text of a cut off message as its tooltip */
function setTitleIfOverflow(element) {
    if (element.scrollWidth > element.clientWidth) {
        element.title = element.innerText;
    }
}
