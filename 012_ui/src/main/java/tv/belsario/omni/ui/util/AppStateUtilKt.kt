/*
 * Exposes AppStateUtil's two checks as Context extensions that pass the receiver straight through.
 */
@file:JvmName("AppStateUtilKt")

package tv.belsario.omni.ui.util

import android.content.Context

// Extension functions for easy usage
fun Context.isAppInForeground(): Boolean = AppStateUtil.isAppInForeground(this)
fun Context.getAppState(): String = AppStateUtil.getAppState(this)
