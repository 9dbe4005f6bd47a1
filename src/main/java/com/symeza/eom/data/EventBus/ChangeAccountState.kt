/*
 * Wraps one mutable String in `item`, with no behaviour of its own.
 */
package com.symeza.eom.data.EventBus

class ChangeAccountState(var item: String)
