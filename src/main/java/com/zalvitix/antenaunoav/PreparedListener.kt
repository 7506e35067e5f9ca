/*
 * Reports whether media preparation succeeded; a fun interface, so lambdas implement it.
 */
package com.zalvitix.antenaunoav

fun interface PreparedListener {
    fun onPrepared(prepareOk:Boolean)
}
