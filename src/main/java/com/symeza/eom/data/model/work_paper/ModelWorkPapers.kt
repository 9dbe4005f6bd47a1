/*
 * Groups one day's work-paper subjects under that day and its name_ar label.
 */
package com.symeza.eom.data.model.work_paper

data class ModelWorkPapers(val day: String, val name_ar: String, val subjects: List<ModelWorkPapersSubject>)
