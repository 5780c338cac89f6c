/*
 * Immutable record of the signed-in user's numeric id, which is kept in SessionManager.
 */
package com.pelvitec.movie.commonservice.cache.session

class SessionUser(val userId: Long)
