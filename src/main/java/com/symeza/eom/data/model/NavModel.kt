/*
 * Mutable holder for one navigation entry: two icon ints, a nullable title and counter, and a type
 * code.
 */
package com.symeza.eom.data.model

class NavModel {
    var selectIcon: Int = 0
    var unSelectIcon: Int = 0
    var title: String? = null
    var counter: String? = null
    var type:Int = 0

    /**
     * The parameters take unSelectIcon before selectIcon, the reverse of the field declarations.
     */
    constructor(unSelectIcon: Int, selectIcon: Int, title: String?, counter: String?, type: Int) {
        this.selectIcon = selectIcon
        this.unSelectIcon = unSelectIcon
        this.title = title
        this.counter = counter
        this.type = type
    }
}
