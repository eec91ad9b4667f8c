// Stand-in for the map app's navigation host: the message bus; keeps the posted messages.
package com.baidu.navisdk.framework.message;

import java.util.ArrayList;

public class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();
    public final ArrayList<Object> posted = new ArrayList<Object>();

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void post(Object message) {
        posted.add(message);
    }
}
