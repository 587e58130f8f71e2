/*
 * Models a response whose data is a list of Serializable CityBean nodes.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultCityBean(val message: String,
                          val data: ArrayList<CityBean>,
                          val result: String) :
    Serializable {
    /**
     * children holds further CityBean nodes, so the data forms a tree of any depth.
     */
    data class CityBean(var txt: String,
                        var children: ArrayList<CityBean>,
                        val id: String,
                        var label: String) :
        Serializable
}
