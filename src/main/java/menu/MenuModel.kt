/*
 * A menu tree in which each sub-menu points to its parent. rootMenu follows the parents up to the
 * top, and close marks a menu closed.
 */
package menu

import android.view.MenuItem

open class MenuModel {
    var isOpen = true

    open fun rootMenu(): MenuModel = this

    fun close(closeAllMenus: Boolean) {
        isOpen = false
    }
}

class SubMenuModel(val item: MenuItem, val parentMenu: MenuModel) : MenuModel() {
    override fun rootMenu(): MenuModel = parentMenu.rootMenu()
}

interface MenuCallback {
    fun onOpenSubMenu(menu: MenuModel): Boolean
}
