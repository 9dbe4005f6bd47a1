/*
 * Six nullable strings, each defaulting to null, so callers can supply any subset.
 */
package com.symeza.eom.data.model

data class ModelSocialMedia(
    val facebook :String?=null,
    val google :String?=null,
    val instagram :String?=null,
    val linkedin :String?=null,
    val twitter :String?=null,
    val youtube :String?=null)
