/*
 * Declares Koin modules for view models and one shared AuthRepository, grouped into a list for
 * startup.
 */
package app.di.core

import app.auth.base.data.AuthRepository
import com.app.ui.login.LoginViewModel
import com.data.viewmodel.FeedbackViewModel
import com.gallery.model.GalleryViewModel
import com.viewmodel.settings.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() resolves a constructor argument from Koin when the view model is created, and
    // fails if no definition matches.
    viewModel { LoginViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { SettingsViewModel(get()) }
    viewModel { GalleryViewModel() }
}

val repositoryModule = module {
    // single keeps one instance per Koin container.
    single { AuthRepository() }
}

val modules = listOf(
    viewModelModule,
    repositoryModule
)
