/*
 * Holds the menu screen's state for the logged-in restaurant and changes the menu on the server.
 * It loads product and addition categories, tracks which categories are expanded, and sends sleep
 * or wake requests for single products, single additions and whole product categories. Every
 * change goes through one MutableStateFlow with update. Each request puts its id into a loading
 * set before launching and removes it in finally. That set both disables the matching button and
 * drops a second request for the same id. Nothing is loaded until applySession supplies a session
 * with a restaurant id.
 */
package cz.quavitia.kitchen.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.quavitia.kitchen.auth.AuthSession
import cz.quavitia.kitchen.data.KitchenSettings
import cz.quavitia.kitchen.data.MenuCategory
import cz.quavitia.kitchen.data.MenuMeal
import cz.quavitia.kitchen.data.ToggleItemResponse
import cz.quavitia.kitchen.data.toMenuCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MenuViewModel : ViewModel() {

    private val _state = MutableStateFlow(MenuState())
    val state: StateFlow<MenuState> = _state.asStateFlow()

    /**
     * Null until applySession runs; while it is null, loadMenu returns at once and the token
     * lambda yields no token.
     */
    private var session: AuthSession? = null
    /**
     * The lambda reads the session field each time it is invoked, so a session set later is picked
     * up without rebuilding the API.
     */
    private val api = KitchenSettings.api { session?.token }

    /**
     * A session equal to the current one is ignored, so repeated calls don't refetch. Any other
     * session, null included, resets the state and then loads.
     */
    fun applySession(session: AuthSession?) {
        if (session == this.session) return
        this.session = session
        // The reset comes first, so expanded keys, loading ids and categories from the previous
        // session don't survive. With a null session, loadMenu then returns and the defaults stay.
        _state.value = MenuState()
        loadMenu()
    }

    fun loadMenu() {
        // No session, or a session without a restaurant id, means no request and no loading flag.
        val restaurantId = session?.restaurantId ?: return
        // The old error is cleared before the request so it doesn't sit beside fresh data.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val menu = api.getRestaurantMenu(restaurantId)
                _state.update {
                    it.copy(
                        loading = false,
                        productCategories = menu.mealCategories.map { category -> category.toMenuCategory() },
                        additionCategories = menu.additionCategories.map { category -> category.toMenuCategory() },
                    )
                }
            } catch (e: Exception) {
                // On failure the categories already shown are kept; only loading and error change.
                _state.update { it.copy(loading = false, error = "Menu se nepodařilo načíst: ${e.message}") }
            }
        }
    }

    /**
     * Expansion is screen-only and never reaches the server. The same key opens the category on
     * one call and closes it on the next.
     */
    fun toggleProductCategory(key: String) = _state.update {
        it.copy(expandedProductCategoryKeys = it.expandedProductCategoryKeys.toggle(key))
    }

    fun toggleAdditionCategory(key: String) = _state.update {
        it.copy(expandedAdditionCategoryKeys = it.expandedAdditionCategoryKeys.toggle(key))
    }

    /** Puts a whole product category to sleep or wakes it; its meals follow it. */
    fun toggleProductCategoryEnabled(category: MenuCategory) {
        // A category without an id can't be addressed on the server, so the tap does nothing.
        val id = category.id ?: return
        // A tap while this category's request is still running is dropped.
        if (id in _state.value.loadingProductCategoryIds) return
        _state.update { it.copy(loadingProductCategoryIds = it.loadingProductCategoryIds + id, error = null) }
        viewModelScope.launch {
            try {
                // The request depends on the enabled flag of the category passed in: an enabled
                // category is put to sleep, a disabled one is woken.
                if (category.enabled) api.sleepCategory(id) else api.wakeCategory(id)
                // The new state is worked out locally, not read from the server's answer, and it
                // is applied to the category and all its meals. For example, waking a disabled
                // category with three meals marks all four as enabled.
                val enabled = !category.enabled
                _state.update { state ->
                    state.copy(productCategories = state.productCategories.map {
                        if (it.id == id) it.copy(enabled = enabled, meals = it.meals.map { meal -> meal.copy(enabled = enabled) }) else it
                    })
                }
            } catch (e: Exception) {
                // On failure the list is left as it was; only the error is set.
                _state.update { it.copy(error = "Kategorii se nepodařilo přepnout: ${e.message}") }
            } finally {
                // finally frees the id after both success and failure; without it the category's
                // button would stay disabled.
                _state.update { it.copy(loadingProductCategoryIds = it.loadingProductCategoryIds - id) }
            }
        }
    }

    fun toggleProductEnabled(meal: MenuMeal) {
        // The guard uses its own set, separate from the additions set, so a product and an
        // addition with the same id don't block each other.
        if (meal.id in _state.value.loadingProductIds) return
        _state.update { it.copy(loadingProductIds = it.loadingProductIds + meal.id, error = null) }
        viewModelScope.launch {
            try {
                // Unlike the category toggle, the new state comes from the server's response
                // through withToggled.
                val response = if (meal.enabled) api.sleepMeal(meal.id) else api.wakeMeal(meal.id)
                // Only productCategories are searched, so an addition with the same id is left
                // alone.
                _state.update { it.copy(productCategories = it.productCategories.withToggled(meal, response)) }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Produkt se nepodařilo přepnout: ${e.message}") }
            } finally {
                _state.update { it.copy(loadingProductIds = it.loadingProductIds - meal.id) }
            }
        }
    }

    /**
     * Mirrors toggleProductEnabled, but uses the addition endpoints, the additionCategories list
     * and the loadingAdditionIds set.
     */
    fun toggleAdditionEnabled(addition: MenuMeal) {
        if (addition.id in _state.value.loadingAdditionIds) return
        _state.update { it.copy(loadingAdditionIds = it.loadingAdditionIds + addition.id, error = null) }
        viewModelScope.launch {
            try {
                val response = if (addition.enabled) api.sleepAddition(addition.id) else api.wakeAddition(addition.id)
                _state.update { it.copy(additionCategories = it.additionCategories.withToggled(addition, response)) }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Přílohu se nepodařilo přepnout: ${e.message}") }
            } finally {
                _state.update { it.copy(loadingAdditionIds = it.loadingAdditionIds - addition.id) }
            }
        }
    }
}

/**
 * Removes the key if present, otherwise adds it. For example, {"a","b"}.toggle("a") is {"b"}, and
 * toggling "a" again restores it.
 */
private fun Set<String>.toggle(key: String): Set<String> = if (key in this) this - key else this + key

/** Applies the server's answer: the item it names (else the one toggled) takes its new state. */
private fun List<MenuCategory>.withToggled(item: MenuMeal, response: ToggleItemResponse): List<MenuCategory> {
    // resolvedId lets the server name the item it actually changed; when it is null, the tapped
    // item's id is used.
    val id = response.resolvedId ?: item.id
    // When the answer has no enabled flag, the result is the opposite of the state at the time of
    // the tap. For example, tapped while enabled with enabled = null gives false.
    val enabled = response.enabled ?: !item.enabled
    // Every category is scanned, so an item listed under several categories changes in all of
    // them. active is kept when the answer omits it.
    return map { category ->
        category.copy(meals = category.meals.map { if (it.id == id) it.copy(enabled = enabled, active = response.active ?: it.active) else it })
    }
}
