package com.symeza.eom.application

/**
 * Set in AppController.onCreate. Reading it before then throws.
 */
lateinit var rootApplication: AppController
