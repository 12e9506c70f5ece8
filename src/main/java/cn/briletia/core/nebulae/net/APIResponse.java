package cn.briletia.core.nebulae.net;

/**
 * The Nebulae server's envelope: ret -1 is a failure, configs the payload, detail the message.
 */
public class APIResponse<T> {
    /**
     * With no setters or constructor, these fields are filled by reflection, as a JSON parser
     * does.
     */
    private int ret;
    private T configs;
    private String detail;

    public int getRet() {
        return ret;
    }

    public T getConfigs() {
        return configs;
    }

    public String getDetail() {
        return detail;
    }
}
