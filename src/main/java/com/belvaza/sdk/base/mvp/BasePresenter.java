/*
 * Presenter base that keeps a view reference and, in attachView, builds a dynamic proxy around it.
 * Presenters call the view through getProxyView: while the view is attached each call is forwarded
 * to it, and after detachView the proxy logs an error and returns a default value instead of
 * calling the view.
 */
package com.belvaza.sdk.base.mvp;

import com.belvaza.sdk.tools.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressWarnings("unchecked")
public abstract class BasePresenter <V extends MvpView>{
    private V view;
    /**
     * Null until attachView runs; detachView does not clear it, so the same proxy stays usable and
     * takes the detached branch.
     */
    private V proxyView;

    public void detachView(){
        view = null;
    }

    public V getProxyView(){
        return proxyView;
    }

    public void attachView(V view) {
        this.view = view;
        // Proxy that silently drops calls once the view has been detached
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), this.view.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (BasePresenter.this.view == null) {
                    Logger.error("mView is null, return  return  return  return");
                    // A primitive result gets its default value (false, 0), as null cannot be unboxed.
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                } else {
                    try {
                        return method.invoke(BasePresenter.this.view, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping rethrows the view's own exception to the caller rather than
                        // the reflection wrapper.
                        throw e.getCause();
                    }
                }
            }
        });
    }
}
