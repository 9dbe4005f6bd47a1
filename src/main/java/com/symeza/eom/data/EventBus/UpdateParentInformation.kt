/*
 * Carries a single mutable String, `item`, which callers may reassign.
 */
package com.symeza.eom.data.EventBus

class UpdateParentInformation(var item: String)
