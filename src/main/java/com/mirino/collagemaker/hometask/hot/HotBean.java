/*
 * Models the parsed hot-list reply: a status and a list of sections. Each section has an icon, a
 * sort number, a title in three languages, an action type and its materials. fastjson fills the
 * public fields by name, so field names must stay equal to the JSON keys.
 */
package com.mirino.collagemaker.hometask.hot;

import java.util.List;

/** The server's hot list (hot_materials.json), read by fastjson. */
public class HotBean {

    public int status;
    public List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String icon;
        /**
         * Kept as text, as it appears in the reply.
         */
        public String sort_num;
        public String title_zh_cn;
        public String title_zh_tw;
        public String title_en;
        public String action_type;
        /**
         * If a section has no such key, this stays null.
         */
        public List<MaterialBean> material;

        public String getIcon() {
            return icon;
        }

        public String getSort_num() {
            return sort_num;
        }

        public String getTitle_zh_cn() {
            return title_zh_cn;
        }

        public String getTitle_zh_tw() {
            return title_zh_tw;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getAction_type() {
            return action_type;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        public static class MaterialBean {

            public String name;
            public String sort_num;
            public String type;
            public String uniqid;
            public String small_img;
            /**
             * Together with max_version, kept as text in the form HomeTaskItem.checkVersionRange
             * takes: an empty bound is open, and any other bound is parsed as an integer version
             * code.
             */
            public String min_version;
            public String max_version;

            public String getName() {
                return name;
            }

            public String getSort_num() {
                return sort_num;
            }

            public String getType() {
                return type;
            }

            public String getUniqid() {
                return uniqid;
            }

            public String getSmall_img() {
                return small_img;
            }

            public String getMin_version() {
                return min_version;
            }

            public String getMax_version() {
                return max_version;
            }
        }
    }
}
