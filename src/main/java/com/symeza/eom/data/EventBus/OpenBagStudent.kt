/*
 * Holds one mutable String in `item` and defines no methods.
 */
package com.symeza.eom.data.EventBus

class OpenBagStudent(var item: String)
