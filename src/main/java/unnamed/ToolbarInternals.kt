package unnamed

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuHostHelper
import com.google.android.material.sidesheet.SideSheetBehavior

/*
 * Private fields of library classes that copies of their code read (the Toolbar menu callback
 * and the side sheet offset in DispatchingCallback). No public member gives them, so each is read
 * by its source name.
 */

private fun Any.privateField(owner: Class<*>, name: String): Any? {
    val field = owner.getDeclaredField(name)
    field.isAccessible = true
    return field.get(this)
}

/** Toolbar.mMenuBuilderCallback: the menu callback the toolbar's owner set. */
val Toolbar.menuBuilderCallback: MenuBuilder.Callback?
    get() = privateField(Toolbar::class.java, "mMenuBuilderCallback") as MenuBuilder.Callback?

/** Toolbar.mMenuView; null until the toolbar has a menu. */
val Toolbar.menuView: ActionMenuView?
    get() = privateField(Toolbar::class.java, "mMenuView") as ActionMenuView?

/** MenuHostHelper.mMenuProviders. */
val MenuHostHelper.menuProviders: Any?
    get() = privateField(MenuHostHelper::class.java, "mMenuProviders")

/** SideSheetBehavior.parentWidth. */
val SideSheetBehavior<*>.parentWidth: Int
    get() = privateField(SideSheetBehavior::class.java, "parentWidth") as Int

/** SideSheetBehavior.childWidth. */
val SideSheetBehavior<*>.childWidth: Int
    get() = privateField(SideSheetBehavior::class.java, "childWidth") as Int
