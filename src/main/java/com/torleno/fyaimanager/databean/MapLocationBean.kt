/*
 * Mutable place entry with name, address, distance, coordinates, and selection and visibility
 * flags.
 */
package com.torleno.fyaimanager.databean

class  MapLocationBean {
    var name: String? = null
    var distance: String? = null
    var address: String? = null
    var isSelected = false
    var latitude:Double = 0.0
    var longitude:Double= 0.0
    var isVisible = false
}
