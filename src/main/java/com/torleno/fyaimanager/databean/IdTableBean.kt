/*
 * Holds an id, a changeable label and an optional icon string.
 */
package com.torleno.fyaimanager.databean

data class IdTableBean(
    val id: String,
    var label: String,
    val icon: String?
)
