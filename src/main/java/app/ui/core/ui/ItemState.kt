/*
 * Holds a nullable selection flag, which starts as false, and a nullable label.
 */
package app.ui.core.ui

class ItemState {
    var selected: Boolean? = false
    var label: String? = null

    constructor()

    constructor(selected: Boolean?, label: String?) {
        this.selected = selected
        this.label = label
    }
}
