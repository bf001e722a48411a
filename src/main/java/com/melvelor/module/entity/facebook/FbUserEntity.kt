/*
 * Holds a Facebook user's picture, name, id, email and token, each nullable.
 */
package com.melvelor.module.entity.facebook

data class FbUserEntity(
    val picture: String?, val name: String?, val id: String?,
    val email: String?, val token: String?
)
