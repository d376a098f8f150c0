@file:JvmName("ToastExtensions")

package pdb.app.base.toast

/** Shows [text] as a short toast. */
fun AppToast.showText(text: String) = show(text)
