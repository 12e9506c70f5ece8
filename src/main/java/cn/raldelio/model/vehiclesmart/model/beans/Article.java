package cn.raldelio.model.vehiclesmart.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields start empty rather than null, so the getters return "" or an empty list when nothing
 * overwrote them.
 */
public class Article implements AdAndArticle {
    private int id;
    private String summary = "";
    private List<Image> images = new ArrayList<>();
    private Theme primary_theme = new Theme();
    private int display_count;
    private String create_time = "";
    private String out_url = "";

    public int getId() { return id; }
    public String getSummary() { return summary; }
    public List<Image> getImages() { return images; }
    public Theme getPrimary_theme() { return primary_theme; }
    public int getDisplay_count() { return display_count; }
    public String getCreate_time() { return create_time; }
    public String getOut_url() { return out_url; }

    /**
     * The nested classes are Serializable too, since an Article is Serializable through
     * AdAndArticle.
     */
    public static class Image implements java.io.Serializable {
        private String image_url = "";

        public String getImage_url() { return image_url; }
    }

    public static class Theme implements java.io.Serializable {
        private String theme = "";

        public String getTheme() { return theme; }
    }
}
