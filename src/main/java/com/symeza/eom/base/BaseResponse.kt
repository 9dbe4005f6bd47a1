package com.symeza.eom.base

import androidx.annotation.Keep
import f.i.c.u.a

/**
 * Kept from shrinking so field names survive for deserialization; status defaults to 0 and message
 * to empty when absent.
 */
@Keep
class BaseResponse<T>{
    @a
    var data: T?=null
    @a
    var status : Int = 0
    @a
    var message : String = ""
}
