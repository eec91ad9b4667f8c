// Stand-in for the lljjcoder city picker bean (com.lljjcoder.bean.ProvinceBean): one province of the city data
// file (id and name).
package com.lljjcoder.bean;

public class ProvinceBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
