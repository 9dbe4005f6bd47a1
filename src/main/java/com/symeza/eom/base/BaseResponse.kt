/*
 * Gson-annotated reply envelope carrying payload data, a numeric status and a message.
 */
package com.symeza.eom.base

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class BaseResponse<T>{
    @Expose
    var data: T?=null
    @Expose
    var status : Int = 0
    @Expose
    var message : String = ""
}
