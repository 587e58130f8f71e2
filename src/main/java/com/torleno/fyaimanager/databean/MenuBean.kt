package com.torleno.fyaimanager.databean

/**
 * The home menus the user picked, kept as JSON under "menu_list" in preferences.
 */
class MenuBean {
    var homeMenuBeans: ArrayList<HomeMenuBean> = ArrayList()
}
