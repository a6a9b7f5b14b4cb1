package cz.quavitia.kitchen.auth

data class AuthState(
    val username: String = "",
    val password: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val session: AuthSession? = null,
)
