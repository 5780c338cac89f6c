/*
 * One instance is created eagerly and shared by the whole process, and Java reaches it through the
 * static getDefault; sessionUser stays null until something assigns it.
 */
package com.pelvitec.movie.commonservice.cache.session

/**
 * Holds the signed-in user in memory. The sign-in that sets it is not part of this code.
 */
class SessionManager private constructor() {

    var sessionUser: SessionUser? = null

    companion object {
        private val DEFAULT = SessionManager()

        @JvmStatic
        fun getDefault() = DEFAULT
    }
}
