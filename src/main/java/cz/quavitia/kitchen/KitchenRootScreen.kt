/*
 * Names the two top-level screens, Orders and Menu, as enum constants.
 */
package cz.quavitia.kitchen

enum class KitchenRootScreen {
    Orders,
    Menu
}
