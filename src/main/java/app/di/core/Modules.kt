package app.di.core

import app.data.core.FirstSingle
import app.data.core.FourthSingle
import app.data.core.SecondSingle
import app.data.core.SeventhSingle
import app.data.core.source.FifthSingle
import app.data.core.source.ThirdSingle
import app.domain.core.remote.SixthSingle
import com.app.ui.login.FourthViewModel
import com.psik.nrzi.FifthViewModel
import com.psik.nrzi.FirstViewModel
import com.psik.nrzi.GalleryViewModel
import com.psik.nrzi.SixthViewModel
import com.psik.nrzi.ThirdViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each ViewModel is tied to its Android owner's lifecycle and survives configuration changes.
 */
val firstDefinition = module {
    viewModel { ThirdViewModel(get()) }
    viewModel { FirstViewModel(get()) }
    viewModel { SixthViewModel(get()) }
    viewModel { GalleryViewModel(get()) }
    viewModel { FifthViewModel(get()) }
    viewModel { FourthViewModel(get()) }
}

/**
 * Each single is built once, on first request, and shared. get() resolves by type at that moment,
 * so the line order here and between modules does not matter.
 */
val secondDefinition = module {
    single { ThirdSingle() }
    single { FirstSingle(get()) }
    single { SeventhSingle(get()) }
    single { SecondSingle(get()) }
    single { FourthSingle(get()) }
    single { FifthSingle(get()) }
    single { SixthSingle(get()) }
}

val modules = listOf(
    firstDefinition,
    secondDefinition
)
