/*
 * Serializable holder for server link settings: an int back_use flag, a list of config-server
 * URLs, a list of LinkItem address sets and an int link_use value. Each LinkItem groups detail,
 * push, query and warn addresses with an int weight.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;
import java.util.List;

public class LinkConfig implements Serializable {

    /**
     * 备用接口开关
     */
    private int back_use;

    /**
     * 配置文件服务器url
     */
    private List<String> config_url;

    /**
     * 接口配置信息
     */
    private List<LinkItem> link;

    /**
     * A plain int with no rule attached in this class. It is read only through getLink_use.
     */
    private int link_use;


    public int getBack_use() {
        return back_use;
    }

    /**
     * 配置文件服务器url
     */

    public List<String> getConfig_url() {
        return config_url;
    }

    /**
     * 接口配置信息
     */

    public List<LinkItem> getLink() {
        return link;
    }

    public int getLink_use() {
        return link_use;
    }

    /**
     * The only setter on the outer type, so link can be swapped after creation while the other
     * fields cannot be changed through this class.
     */
    public void setLink(List<LinkItem> link) {
        this.link = link;
    }

    public static class LinkItem implements Serializable {


        private String ip_detail;

        private String ip_push;

        private String ip_query;

        private String ip_warn;

        /**
         * A plain int on each item. Nothing in this class compares, sums or normalizes the
         * weights.
         */
        private int weight;

        public int getWeight() {
            return weight;
        }

        public String getIp_detail() {
            return ip_detail;
        }

        public String getIp_push() {
            return ip_push;
        }

        /**
         * 查询ip
         */

        public String getIp_query() {
            return ip_query;
        }

        public String getIp_warn() {
            return ip_warn;
        }
    }
}
