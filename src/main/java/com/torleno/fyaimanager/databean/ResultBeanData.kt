/*
 * Serializable holder pairing one DataListOwners payload with message and result strings.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class ResultBeanData(
    val message: String,
    val data: DataListOwners,
    val result: String
) : Serializable
