/*
 * Describes one navigation tab by group, home, order, drawable resource and name.
 */
package com.torleno.fyaimanager.databean

data class NavigationTabBean(
    val groupId: Int,
    val homeId: Int,
    val order: Int,
    val drawableId: Int,
    val name: String
)
