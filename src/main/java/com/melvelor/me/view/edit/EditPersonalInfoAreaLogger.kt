/*
 * Prints every area list it receives to standard output after a fixed text prefix.
 */
package com.melvelor.me.view.edit

import com.melvelor.me.entity.AreaEntity

private object EditPersonalInfoAreaLogger : (List<AreaEntity>) -> Unit {
    override fun invoke(p1: List<AreaEntity>) {
        println("morgan" + p1)
    }
}
