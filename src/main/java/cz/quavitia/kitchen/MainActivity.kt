/*
 * Hosts the kitchen app's Compose screen tree: it asks for notification permission, watches the
 * login session from AuthViewModel and switches between the login form, the order list and menu
 * management. Whenever the session or the notification flag changes, the session is pushed into
 * the orders, menu and restaurant status view models, and the pending order service is started or
 * stopped to match. Navigation state is a saved screen name plus the restaurant it belongs to, so
 * both survive activity recreation.
 */
package cz.quavitia.kitchen

import android.Manifest
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.quavitia.kitchen.alerts.PendingOrderService
import cz.quavitia.kitchen.auth.AuthPrefs
import cz.quavitia.kitchen.auth.AuthViewModel
import cz.quavitia.kitchen.ui.KitchenTheme
import cz.quavitia.kitchen.ui.MenuManagementScreen
import cz.quavitia.kitchen.ui.MenuViewModel
import cz.quavitia.kitchen.ui.OrdersViewModel
import cz.quavitia.kitchen.ui.RestaurantStatusViewModel

class MainActivity : ComponentActivity() {
    private val vm: OrdersViewModel by viewModels()
    private val menuVm: MenuViewModel by viewModels()
    private val restaurantStatusVm: RestaurantStatusViewModel by viewModels()
    /**
     * AuthViewModel takes an AuthPrefs argument, so the default factory cannot build it; this
     * factory builds the prefs from the application context.
     */
    private val authVm: AuthViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val prefs = AuthPrefs(applicationContext)
                return AuthViewModel(prefs) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSystemBars()
        setContent {
            val context = LocalContext.current
            val notificationManager = remember { NotificationManagerCompat.from(context) }
            // Starts true only when needsNotificationPermission() is false; rememberSaveable keeps
            // the answer across recreation so the request is not repeated.
            var notificationsAllowed by rememberSaveable {
                mutableStateOf(!needsNotificationPermission())
            }

            val requestPermission = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                notificationsAllowed = granted || !needsNotificationPermission()
            }

            // Runs once when the content first composes: if notifications are already enabled it
            // just records that, otherwise it launches the POST_NOTIFICATIONS request, whose
            // result updates the flag above.
            LaunchedEffect(Unit) {
                if (needsNotificationPermission()) {
                    notificationsAllowed = notificationManager.areNotificationsEnabled()
                    if (!notificationsAllowed) {
                        requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }

            KitchenTheme {
                Surface {
                    val authState by authVm.state.collectAsState()
                    val session = authState.session
                    // Kept as the enum name string so rememberSaveable can store it; the lookup
                    // below turns it back into a KitchenRootScreen.
                    var currentScreen by rememberSaveable { mutableStateOf(KitchenRootScreen.Orders.name) }
                    // Seeded with the current restaurant, so on a restored activity with the same
                    // session the effect below finds no change and keeps the saved screen.
                    var screenRestaurantId by rememberSaveable { mutableStateOf(session?.restaurantId) }

                    // A different restaurant (or logout) resets navigation to the order list, so a
                    // saved Menu screen never carries over to another restaurant's session; a
                    // recreated activity keeps the screen it saved for the same restaurant.
                    LaunchedEffect(session?.restaurantId) {
                        if (screenRestaurantId != session?.restaurantId) {
                            screenRestaurantId = session?.restaurantId
                            currentScreen = KitchenRootScreen.Orders.name
                        }
                    }

                    // Keyed on both values, so it reruns on login, logout, a changed session or a
                    // later permission grant; for example, when the flag flips to true with a
                    // session present, the service is started without a new login.
                    LaunchedEffect(session, notificationsAllowed) {
                        // Every view model gets the session, including null on logout, before any
                        // orders are loaded.
                        vm.applySession(session)
                        menuVm.applySession(session)
                        restaurantStatusVm.applySession(session)
                        if (session != null) {
                            if (notificationsAllowed) {
                                PendingOrderService.start(this@MainActivity, session)
                            } else {
                                PendingOrderService.stop(this@MainActivity)
                            }
                            // Orders load only after the service decision has been made for a
                            // non-null session.
                            vm.loadOrders()
                        } else {
                            PendingOrderService.stop(this@MainActivity)
                        }
                    }

                    if (session != null) {
                        // An unknown saved name falls back to the order list instead of failing.
                        val screen = KitchenRootScreen.entries.firstOrNull { screen -> screen.name == currentScreen }
                            ?: KitchenRootScreen.Orders
                        when (screen) {
                            KitchenRootScreen.Orders -> KitchenScreen(
                                vm = vm,
                                restaurantStatusVm = restaurantStatusVm,
                                restaurantName = session.restaurantName,
                                notificationsAllowed = notificationsAllowed,
                                onOpenMenuManagement = { currentScreen = KitchenRootScreen.Menu.name },
                                onLogout = authVm::logout,
                            )

                            KitchenRootScreen.Menu -> MenuManagementScreen(
                                vm = menuVm,
                                restaurantName = session.restaurantName,
                                onBackToOrders = { currentScreen = KitchenRootScreen.Orders.name },
                                onLogout = authVm::logout,
                            )
                        }
                    } else {
                        // Shown whenever there is no session, so logging out from either screen
                        // lands here.
                        LoginScreen(
                            state = authState,
                            onUsernameChange = authVm::onUsernameChange,
                            onPasswordChange = authVm::onPasswordChange,
                            onLogin = authVm::login,
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called again on resume as well as in onCreate.
        hideSystemBars()
    }

    private fun hideSystemBars() {
        // Systémové lišty se neskrývají.
    }
}
