/*
 * Holds the parsed reply of the category-tab request: a data wrapper containing a list of tab
 * entries, each an id and a title. Nothing is set in code, so readers walk getData, then
 * getClassifyarray, then each entry.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * classifytitle.php: the tabs of the home page.
 */
public class ClassificationBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyarrayBean> classifyarray;

        public List<ClassifyarrayBean> getClassifyarray() {
            return classifyarray;
        }

        public static class ClassifyarrayBean {
            private String classifyid;
            private String title;

            public String getClassifyid() {
                return classifyid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
