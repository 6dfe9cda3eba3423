/*
 * Forwards every dom-object call to the wrapped subject except getLayoutHeight, which it answers
 * with 70 dp converted to pixels.
 */
package com.valsaro.minebex.weex.component;

import com.valsaro.minebex.utils.DensityUtils;
import com.taobao.weex.dom.ImmutableDomObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class RefreshProxyHandler implements InvocationHandler {

    private ImmutableDomObject subject;

    public RefreshProxyHandler(ImmutableDomObject subject) {
        this.subject = subject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Matches by name only, so any overload called getLayoutHeight is overridden too.
        if (method.getName().equals("getLayoutHeight")) {
           return DensityUtils.dp2px(70.0F);
        }
        return method.invoke(subject, args);
    }

}
