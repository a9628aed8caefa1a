package vector.design.ui.plugin.refresh

import vector.view.scrollableView.RecyclerScrollableView

/**
 * desc:列表刷新接口
 */
interface ListRefreshPlugin:RefreshPlugin<RecyclerScrollableView>
