package cz.quavitia.kitchen.data

data class Addition(
    val name: String,
    val price: Double?,
)
