// Stand-in for the Baidu location SDK nearby place (com.baidu.location.Poi): plain data.
package com.baidu.location;

public class Poi {
    String name;
    String addr;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }
}
