package com.valsaro.minebex.frame.event;

import com.valsaro.minebex.frame.FrameView;
import com.valsaro.minebex.frame.RequestTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands the outcome of a request task to the frame view that ran it. A task whose
 * getCallBackAnnotation() names a method gets that method of the frame view called: the overload
 * taking the result for a success, the one taking an Exception for an error and the one without
 * arguments on completion. Tasks naming no method, or views without a matching method, are left
 * alone.
 */
public class RequestEventDispatcher {

    private static final Object NO_ARGUMENT = new Object();

    public static void dispatchSuccess(FrameView frameView, RequestTask task, Object result) {
        invoke(frameView, task, result);
    }

    public static void dispatchError(FrameView frameView, RequestTask task, Exception e) {
        invoke(frameView, task, e);
    }

    public static void dispatchComplete(FrameView frameView, RequestTask task) {
        invoke(frameView, task, NO_ARGUMENT);
    }

    private static void invoke(FrameView frameView, RequestTask task, Object argument) {
        if (frameView == null || task == null) {
            return;
        }
        String name = task.getCallBackAnnotation();
        if (name == null || name.length() == 0) {
            return;
        }
        Method method = findMethod(frameView.getClass(), name, argument);
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            if (argument == NO_ARGUMENT) {
                method.invoke(frameView);
            } else {
                method.invoke(frameView, argument);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * Looks through the class and its superclasses for a method of that name whose single
     * parameter accepts the argument, or that has no parameters when there is no argument.
     */
    private static Method findMethod(Class<?> type, String name, Object argument) {
        for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (!method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (argument == NO_ARGUMENT && params.length == 0) {
                    return method;
                }
                if (argument != NO_ARGUMENT && params.length == 1 && (argument == null
                        ? !params[0].isPrimitive() && !Exception.class.isAssignableFrom(params[0])
                        : params[0].isInstance(argument))) {
                    return method;
                }
            }
        }
        return null;
    }
}
