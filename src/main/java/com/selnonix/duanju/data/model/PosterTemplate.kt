/*
 * Holds one nullable image string, which defaults to null.
 */
package com.selnonix.duanju.data.model

data class PosterTemplate(val image: String? = null)
