/*
 * Forwards view and adapter-view callbacks by name to methods of one handler object. The fluent
 * setters each store one method name and return this, so a single instance can serve several
 * events; an event whose name was never set, or is blank, does nothing. Every callback passes its
 * own parameter types and arguments to invoke, which finds the method by reflection each time the
 * event fires.
 */
package com.android.wave.annotation;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;

/**
 * Turns the method names of the annotations into listeners: each event calls the method of that
 * name on the target (looked up on its class and superclasses, with the listener's own
 * parameter types).
 */
public class EventListener implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener {

    private Object handler;
    private String clickMethod;
    private String longClickMethod;
    private String itemClickMethod;
    private String itemLongClickMethod;
    private String itemSelectMethod;
    private String nothingSelectedMethod;

    public EventListener(Object handler) {
        this.handler = handler;
    }

    public EventListener click(String method) {
        this.clickMethod = method;
        return this;
    }

    public EventListener longClick(String method) {
        this.longClickMethod = method;
        return this;
    }

    public EventListener itemClick(String method) {
        this.itemClickMethod = method;
        return this;
    }

    public EventListener itemLongClick(String method) {
        this.itemLongClickMethod = method;
        return this;
    }

    public EventListener select(String method) {
        this.itemSelectMethod = method;
        return this;
    }

    public EventListener noSelect(String method) {
        this.nothingSelectedMethod = method;
        return this;
    }

    @Override
    public void onClick(View v) {
        invoke(clickMethod, new Class[]{View.class}, v);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long click counts as consumed only if the handler returns Boolean true; void methods
        // and unset names give null and so false.
        return toBoolean(invoke(longClickMethod, new Class[]{View.class}, v));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // int.class and long.class must match primitive int and long parameters exactly; the boxed
        // position and id are unboxed by the reflective call.
        invoke(itemClickMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return toBoolean(invoke(itemLongClickMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        invoke(itemSelectMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        invoke(nothingSelectedMethod, new Class[]{AdapterView.class}, parent);
    }

    private static boolean toBoolean(Object result) {
        return result instanceof Boolean && (Boolean) result;
    }

    private Object invoke(String methodName, Class<?>[] types, Object... args) {
        if (handler == null || methodName == null || methodName.trim().length() == 0) {
            return null;
        }
        // The search starts at the runtime class, so a subclass method shadows a same-named one
        // above it; parameter types must match exactly, so a method taking Button instead of View
        // is not found.
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod(methodName, types);
                // Allows private and package-private handler methods to be called.
                m.setAccessible(true);
                return m.invoke(handler, args);
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (InvocationTargetException e) {
                // The handler's own exception is rethrown unwrapped where possible, so it surfaces
                // as if the method had been called directly.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class in the chain declares the name with these parameter types.
        throw new RuntimeException("no method " + methodName + " in " + handler.getClass().getName());
    }
}
