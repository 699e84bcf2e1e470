/*
 * Serves as a key function that maps each tab to its id widened to Long.
 */
package app.core

/** A chat tab's key in the home pager: its database id, so a page follows its tab when tabs move or close. */
object ChatTabKey : (ChatTab) -> Long {
    override fun invoke(tab: ChatTab): Long = tab.id.toLong()
}
