package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/** What a page shares: a picture alone (picurl), or a link with its title, summary and image. */
class WebShareContent : Serializable {
    /**
     * All fields are nullable; ShareHelper treats null and empty alike.
     */
    var picurl: String? = null
    var title: String? = null
    var summary: String? = null
    var link: String? = null
    var imgurl: String? = null
}
