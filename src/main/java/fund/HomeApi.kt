/*
 * Declares the paged list query: page and limit go as query values, and a list of nullable forms
 * comes back.
 */
package fund

import eth.annotation.network.Query
import eth.annotation.network.method.Get
import fund.model.Form
import io.reactivex.Observable

interface HomeApi {
    /**
     * 分页查询列表
     */
    @Get("v1/search/index")
    fun query(@Query(name = "page") page: Int, @Query(name = "limit") limit: Int): Observable<List<Form?>>
}
