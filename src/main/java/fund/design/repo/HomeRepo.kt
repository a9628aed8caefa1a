/*
 * Loads the home screen's forms one page at a time.
 */
package fund.design.repo

import eth.ELive
import eth.toLive
import fund.HomeApi
import fund.NET
import fund.model.Form
import vector.listConfig

class HomeRepo {
    /**
     * One page of forms, page 0 first; null items are left out.
     */
    fun query(page: Int): ELive<List<Form>> {
        // The page size comes from listConfig, which FundApp sets to 10.
        return NET.create(HomeApi::class).query(page, listConfig.pageSize).map { it.filterNotNull() }.toLive()
    }
}
