/*
 * Holds one answered question: its ID and the option the user chose.
 */
package com.torleno.fyaimanager.databean

data class TestQuesBean(var subject_id:String,//题目ID，字符串
                        var answer_option:String//用户选中的答案
                        )
