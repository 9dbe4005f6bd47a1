package com.symeza.eom.ui.youtube_activity

/**
 * Top-level mutable var, so any code can overwrite it at runtime.
 */
var YOUTUBE_VIDEO_ID = "Evfe8GEn33w"
