package cn.raldelio.model.vehiclesmart.model.beans;

import java.io.Serializable;

/** An item of the news list: an article, or an ad placed between the articles. */
public interface AdAndArticle extends Serializable {
}
