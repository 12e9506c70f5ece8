/*
 * Pairs a dialog with the level used to order it for display.
 */
package app.dialog

import android.app.Dialog

 data class DialogBean(var dialog: Dialog, var level: Int)
