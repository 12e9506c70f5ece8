package cn.briletia.gumpert.advertisment.model.bean;

import android.graphics.Point;
import cn.briletia.core.nebulae.model.bean.NebulaeAd;

/**
 * One ad the ObviTro server serves: the same creative and tracking URLs as a Nebulae ad, plus its
 * title, source mark, style (7 is a video), whether the "AD" mark shows, and its place in a feed.
 */
public class ObviTroAd extends NebulaeAd {
    /**
     * Empty until filled, so a field the server leaves out stays empty.
     */
    private String title = "";
    private String ad_source_mark = "";
    private int ad_style;
    private int is_show_icon;
    private int feed_position;

    public String getTitle() {
        return title;
    }

    public String getAd_source_mark() {
        return ad_source_mark;
    }

    public int getAd_style() {
        return ad_style;
    }

    public int getIs_show_icon() {
        return is_show_icon;
    }

    public int getFeed_position() {
        return feed_position;
    }

    /**
     * For views that give only screen points; the in-view points keep the values the ad already
     * holds.
     */
    public void setPoint(Point down, Point up) {
        setPoint(down, up, getDownAdPoint(), getUpAdPoint());
    }
}
