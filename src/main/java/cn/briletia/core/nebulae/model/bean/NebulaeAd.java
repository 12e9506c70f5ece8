package cn.briletia.core.nebulae.model.bean;

import android.graphics.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad the Nebulae server bids: what it shows (an image, a video or an H5 page), where it leads,
 * and the tracking URLs of each event. The transient fields are kept on this side: which events
 * were reported (each is reported once), the touch points of the click and the video play state.
 */
public class NebulaeAd {
    /**
     * Plain fields are filled from the server's answer. Their defaults hold only when a field is
     * absent; an explicit null in the answer replaces them.
     */
    private int ad_type;
    private String url = "";
    private String app_name = "";
    private String h5_src = "";
    private String imageUrl = "";
    private String video_url = "";
    /**
     * This is an int from the server, not a boolean, so read it with is_video_ad() and compare the
     * number.
     */
    private int is_video_ad;
    private int video_duration;
    /**
     * Each list is never null when its field is absent, so an ad without an event's URLs reports
     * nothing for that event.
     */
    private List<String> show_urls = new ArrayList<>();
    private List<String> click_urls = new ArrayList<>();
    private List<String> deeplink_report = new ArrayList<>();
    private List<String> deeplink_fail_urls = new ArrayList<>();
    private List<String> start_download_urls = new ArrayList<>();
    private List<String> finish_download_urls = new ArrayList<>();
    private List<String> start_install_urls = new ArrayList<>();
    private List<String> finish_install_urls = new ArrayList<>();
    private List<String> video_start_urls = new ArrayList<>();
    private List<String> video_quarter_urls = new ArrayList<>();
    private List<String> video_half_urls = new ArrayList<>();
    private List<String> video_three_quarters_urls = new ArrayList<>();
    private List<String> video_end_urls = new ArrayList<>();
    private List<String> video_mute_urls = new ArrayList<>();
    private List<String> video_unmute_urls = new ArrayList<>();
    private List<String> video_skip_urls = new ArrayList<>();
    private List<String> video_pause_urls = new ArrayList<>();
    private List<String> video_resume_urls = new ArrayList<>();
    private List<String> video_replay_urls = new ArrayList<>();

    /**
     * transient keeps these out of serialization. Each parsed ad starts with every flag false and
     * every count 0, and none of them is sent back.
     */
    private transient boolean showed;
    /**
     * Nothing here ties a flag to its list. The reporting code must check the flag before sending
     * and set it after, or an event is reported twice.
     */
    private transient boolean clicked;
    private transient boolean dpReported;
    private transient boolean dpFailedReported;
    private transient boolean is_start_download_urls;
    private transient boolean is_finish_download_urls;
    private transient boolean is_start_install_urls;
    private transient boolean is_finish_install_urls;
    /**
     * These flags are the video counterparts of the video_*_urls lists, one per event, from start
     * through replay.
     */
    private transient boolean is_start_urls;
    private transient boolean is_quarter_urls;
    private transient boolean is_half_urls;
    private transient boolean is_three_quarters_urls;
    private transient boolean is_end_urls;
    private transient boolean is_mute_urls;
    private transient boolean is_unmute_urls;
    private transient boolean is_skip_urls;
    private transient boolean is_pause_urls;
    private transient boolean is_resume_urls;
    private transient boolean is_replay_urls;
    /**
     * is_replay is play state, not a report flag; it has no list of its own.
     */
    private transient boolean is_replay;
    /**
     * Each ad starts with its own points at (0, 0), so an ad with no recorded touch answers zeros,
     * not null.
     */
    private transient Point downPoint = new Point();
    private transient Point upPoint = new Point();
    private transient Point downAdPoint = new Point();
    private transient Point upAdPoint = new Point();
    /**
     * The play_ fields start at 0 for every parsed ad and change only through their setters.
     */
    private transient int play_ms;
    private transient int play_begin_time;
    private transient int play_end_time;
    private transient int play_first_frame;
    private transient int play_last_frame;
    private transient int play_scene;
    private transient int play_type;
    private transient int play_behavior;
    private transient int play_status;

    public int getAd_type() {
        return ad_type;
    }

    public String getUrl() {
        return url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getH5_src() {
        return h5_src;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int is_video_ad() {
        return is_video_ad;
    }

    /**
     * The list getters return the held lists themselves, so a caller's changes alter this ad.
     */
    public List<String> getShow_urls() {
        return show_urls;
    }

    public List<String> getClick_urls() {
        return click_urls;
    }

    public List<String> getDeeplink_report() {
        return deeplink_report;
    }

    public List<String> getDeeplink_fail_urls() {
        return deeplink_fail_urls;
    }

    public List<String> getStart_download_urls() {
        return start_download_urls;
    }

    public List<String> getFinish_download_urls() {
        return finish_download_urls;
    }

    public List<String> getStart_install_urls() {
        return start_install_urls;
    }

    public List<String> getFinish_install_urls() {
        return finish_install_urls;
    }

    public List<String> getVideo_start_urls() {
        return video_start_urls;
    }

    public List<String> getVideo_quarter_urls() {
        return video_quarter_urls;
    }

    public List<String> getVideo_half_urls() {
        return video_half_urls;
    }

    public List<String> getVideo_three_quarters_urls() {
        return video_three_quarters_urls;
    }

    public List<String> getVideo_end_urls() {
        return video_end_urls;
    }

    public List<String> getVideo_mute_urls() {
        return video_mute_urls;
    }

    public List<String> getVideo_unmute_urls() {
        return video_unmute_urls;
    }

    public List<String> getVideo_skip_urls() {
        return video_skip_urls;
    }

    public List<String> getVideo_pause_urls() {
        return video_pause_urls;
    }

    public List<String> getVideo_resume_urls() {
        return video_resume_urls;
    }

    public List<String> getVideo_replay_urls() {
        return video_replay_urls;
    }

    public boolean isShowed() {
        return showed;
    }

    /**
     * Setting a flag back to false allows that event to be reported again.
     */
    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isDpReported() {
        return dpReported;
    }

    public void setDpReported(boolean dpReported) {
        this.dpReported = dpReported;
    }

    public boolean isDpFailedReported() {
        return dpFailedReported;
    }

    public void setDpFailedReported(boolean dpFailedReported) {
        this.dpFailedReported = dpFailedReported;
    }

    public boolean is_start_download_urls() {
        return is_start_download_urls;
    }

    public void set_start_download_urls(boolean is_start_download_urls) {
        this.is_start_download_urls = is_start_download_urls;
    }

    public boolean is_finish_download_urls() {
        return is_finish_download_urls;
    }

    public void set_finish_download_urls(boolean is_finish_download_urls) {
        this.is_finish_download_urls = is_finish_download_urls;
    }

    public boolean is_start_install_urls() {
        return is_start_install_urls;
    }

    public void set_start_install_urls(boolean is_start_install_urls) {
        this.is_start_install_urls = is_start_install_urls;
    }

    public boolean is_finish_install_urls() {
        return is_finish_install_urls;
    }

    public void set_finish_install_urls(boolean is_finish_install_urls) {
        this.is_finish_install_urls = is_finish_install_urls;
    }

    public boolean is_start_urls() {
        return is_start_urls;
    }

    public void set_start_urls(boolean is_start_urls) {
        this.is_start_urls = is_start_urls;
    }

    public boolean is_quarter_urls() {
        return is_quarter_urls;
    }

    public void set_quarter_urls(boolean is_quarter_urls) {
        this.is_quarter_urls = is_quarter_urls;
    }

    public boolean is_half_urls() {
        return is_half_urls;
    }

    public void set_half_urls(boolean is_half_urls) {
        this.is_half_urls = is_half_urls;
    }

    public boolean is_three_quarters_urls() {
        return is_three_quarters_urls;
    }

    public void set_three_quarters_urls(boolean is_three_quarters_urls) {
        this.is_three_quarters_urls = is_three_quarters_urls;
    }

    public boolean is_end_urls() {
        return is_end_urls;
    }

    public void set_end_urls(boolean is_end_urls) {
        this.is_end_urls = is_end_urls;
    }

    public boolean is_mute_urls() {
        return is_mute_urls;
    }

    public void set_mute_urls(boolean is_mute_urls) {
        this.is_mute_urls = is_mute_urls;
    }

    public boolean is_unmute_urls() {
        return is_unmute_urls;
    }

    public void set_unmute_urls(boolean is_unmute_urls) {
        this.is_unmute_urls = is_unmute_urls;
    }

    public boolean is_skip_urls() {
        return is_skip_urls;
    }

    public void set_skip_urls(boolean is_skip_urls) {
        this.is_skip_urls = is_skip_urls;
    }

    public boolean is_pause_urls() {
        return is_pause_urls;
    }

    public void set_pause_urls(boolean is_pause_urls) {
        this.is_pause_urls = is_pause_urls;
    }

    public boolean is_resume_urls() {
        return is_resume_urls;
    }

    public void set_resume_urls(boolean is_resume_urls) {
        this.is_resume_urls = is_resume_urls;
    }

    public boolean is_replay_urls() {
        return is_replay_urls;
    }

    public void set_replay_urls(boolean is_replay_urls) {
        this.is_replay_urls = is_replay_urls;
    }

    public boolean is_replay() {
        return is_replay;
    }

    public void set_replay(boolean is_replay) {
        this.is_replay = is_replay;
    }

    public int getPlay_ms() {
        return play_ms;
    }

    public void setPlay_ms(int play_ms) {
        this.play_ms = play_ms;
    }

    public int getPlay_begin_time() {
        return play_begin_time;
    }

    public void setPlay_begin_time(int play_begin_time) {
        this.play_begin_time = play_begin_time;
    }

    public int getPlay_end_time() {
        return play_end_time;
    }

    public void setPlay_end_time(int play_end_time) {
        this.play_end_time = play_end_time;
    }

    public int getPlay_first_frame() {
        return play_first_frame;
    }

    public void setPlay_first_frame(int play_first_frame) {
        this.play_first_frame = play_first_frame;
    }

    public int getPlay_last_frame() {
        return play_last_frame;
    }

    public void setPlay_last_frame(int play_last_frame) {
        this.play_last_frame = play_last_frame;
    }

    public int getPlay_scene() {
        return play_scene;
    }

    public void setPlay_scene(int play_scene) {
        this.play_scene = play_scene;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getPlay_behavior() {
        return play_behavior;
    }

    public void setPlay_behavior(int play_behavior) {
        this.play_behavior = play_behavior;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    /**
     * The point getters return the held Point objects, so changes through them alter this ad.
     */
    public Point getDownPoint() {
        return downPoint;
    }

    public Point getUpPoint() {
        return upPoint;
    }

    public Point getDownAdPoint() {
        return downAdPoint;
    }

    public Point getUpAdPoint() {
        return upAdPoint;
    }

    /**
     * Stores the given objects without copying, so later changes to them show here. A null
     * argument makes its getter return null.
     */
    public void setPoint(Point down, Point up, Point downAd, Point upAd) {
        downPoint = down;
        upPoint = up;
        downAdPoint = downAd;
        upAdPoint = upAd;
    }
}
