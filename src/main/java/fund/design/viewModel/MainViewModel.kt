package fund.design.viewModel

import vector.design.viewModel.ViewModelEx

/**
 * The main screen's view model; its pages keep their own.
 */
class MainViewModel : ViewModelEx()
