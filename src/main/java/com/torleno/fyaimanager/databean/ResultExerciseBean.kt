/*
 * Holds a message, a result string and a list of classify id/name pairs; the class is open, so it
 * can be subclassed.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

open class ResultExerciseBean(val message: String, val data: ArrayList<DataList>, val result: String): Serializable{
    data class DataList(val subject_classify_id: String, var subject_classify_name: String
    ): Serializable
}
