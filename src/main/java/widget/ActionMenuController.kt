/*
 * Pairs a menu with an optional callback that hears sub-menu opens and menu closes.
 */
package widget

import menu.MenuCallback
import menu.MenuModel

class ActionMenuController(val menu: MenuModel, val callback: WidgetCallback?)

interface WidgetCallback : MenuCallback {
    fun onCloseMenu(menu: MenuModel, isInForeground: Boolean)
}
