/*
 * The web page screen's view model; it adds nothing to WebViewModelEx.
 */
package fund.design.viewModel

import vector.design.viewModel.WebViewModelEx

class WebViewModel : WebViewModelEx()
