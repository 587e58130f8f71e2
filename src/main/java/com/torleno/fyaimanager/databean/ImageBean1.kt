/*
 * Describes one file by its URL, type and sort value, all strings.
 */
package com.torleno.fyaimanager.databean

data class ImageBean1(
    val file_url: String,
    val file_type: String,
    val file_sort: String
)
