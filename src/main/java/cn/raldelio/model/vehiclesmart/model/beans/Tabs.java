package cn.raldelio.model.vehiclesmart.model.beans;

import java.io.Serializable;

/** An entry of the mine page's navigation list. */
public class Tabs implements Serializable {
    /**
     * Each getter returns "" for a field nothing has set, not null.
     */
    private String title = "";
    private String caption = "";
    private String target = "";

    public String getTitle() { return title; }
    public String getCaption() { return caption; }
    public String getTarget() { return target; }
}
