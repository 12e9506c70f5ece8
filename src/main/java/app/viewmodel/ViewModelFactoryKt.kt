/*
 * Helpers around ViewModelProvider.Factory: one throws on every call, one hands the class to the
 * factory's single-argument create and drops the CreationExtras, and one builds a factory from
 * initializers.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

fun <T : ViewModel> createWithoutExtras(factory: ViewModelProvider.Factory, modelClass: Class<T>): T {
    throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
}

// 忽略 extras，交给不带 extras 的 create
fun <T : ViewModel> createWithExtras(
    factory: ViewModelProvider.Factory,
    modelClass: Class<T>,
    extras: CreationExtras
): T = factory.create(modelClass)

/**
 * Each initializer is spread unchanged into Factory.from.
 */
fun viewModelFactory(vararg initializers: ViewModelInitializer<*>): ViewModelProvider.Factory
        = ViewModelProvider.Factory.from(*initializers)
