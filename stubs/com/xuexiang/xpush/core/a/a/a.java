// Stand-in for XPush's Android26PushDispatcherImpl: names the receiver that push messages go to.
package com.xuexiang.xpush.core.a.a;

public class a {
    private final Class<?> receiverClass;

    public a(Class<?> receiverClass) {
        this.receiverClass = receiverClass;
    }
}
