/*
 * Holds one gallery image, linked to its gallery through frontend_gallery_id.
 */
package com.symeza.eom.data.model

data class ModelGalleryDetails(val frontend_gallery_id:String,val frontend_gallery_image_id:String, val image:String,val title:String)
