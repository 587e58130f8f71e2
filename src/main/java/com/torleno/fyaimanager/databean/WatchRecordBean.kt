/*
 * Holds one watch record as a data class that implements Serializable, so it can be serialized
 * whole.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Only time and date are non-null; every other field, including isSave, may be null.
 */
data class WatchRecordBean(val time: Int,
                           val date: String,//时间日期
                           val id: String?,
                           val label: String?,
                           val icon: String?,
                           val str1: String?,
                           val str2: String?,
                           val str3: String?,
                           val isSave: Boolean?):Serializable
