package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * Article is Serializable through AdAndArticle, so the whole group serializes.
 */
data class HomeArticleGroup(var articles: ArrayList<Article> = ArrayList()) : Serializable
