package vector.design.ui.plugin.refresh

import vector.view.scrollableView.GroupListScrollableView

/**
 * desc:列表刷新接口
 */
interface GroupListRefreshPlugin:RefreshPlugin<GroupListScrollableView>
