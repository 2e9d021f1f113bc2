package unnamed

/** How the side drawer shows its items (DrawerMenu.select): DEFAULT is the account's full menu. */
enum class DrawerMode {
    DEFAULT
}
