package unnamed

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The app's pop-up menus (symbol menu, trade actions): a bottom sheet in the given theme. */
open class ThemedAlertDialog(context: Context, themeResId: Int) : BottomSheetDialog(context, themeResId)
