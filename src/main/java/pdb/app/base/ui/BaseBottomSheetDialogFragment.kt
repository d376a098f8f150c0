package pdb.app.base.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app's bottom sheets.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
