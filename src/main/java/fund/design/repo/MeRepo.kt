/*
 * Handles the profile screen's data: it uploads the avatar and builds the URLs of its web pages.
 */
package fund.design.repo

import eth.ELive
import eth.toLive
import fund.ApiHost
import fund.CommonApi
import fund.NET

class MeRepo {
    /**
     * Uploads the image as the avatar; gives its URL.
     */
    fun upload(path: String): ELive<String> {
        // A null URL from the server becomes an empty string.
        return NET.create(CommonApi::class).upload("avatar", path).map { it.orEmpty() }.toLive()
    }

    /**
     * The path is appended directly, so baseUrl must end with a slash for these URLs to be valid.
     */
    val aboutUrl get() = ApiHost.baseUrl() + "h5/about"

    val fundUrl get() = ApiHost.baseUrl() + "h5/fund"

    val orderUrl get() = ApiHost.baseUrl() + "h5/order"

    val peopleUrl get() = ApiHost.baseUrl() + "h5/people"
}
