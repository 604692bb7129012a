/*
 * Uses reflection to fill view fields and bind listeners on any object, given the view that
 * contains the targets. Fields declared with @ViewInject get the view found by id; an id of -1
 * means the id is looked up by the field's own name. Listeners are then wired from the
 * annotation's strings through EventListener. Methods with @Click or @Clicks then get click
 * listeners that call that method by name. Only members declared on the object's own runtime class
 * are scanned, not inherited ones.
 */
package com.android.wave.annotation.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.wave.annotation.Click;
import com.android.wave.annotation.Clicks;
import com.android.wave.annotation.EventListener;
import com.android.wave.annotation.Method;
import com.android.wave.annotation.Select;
import com.android.wave.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * 通过注解的方式提供对(Activity,Fragment,View,ViewHolder)的View初始化及事件绑定
     * @param injectedSource 需要初始化使用注解方式的对象
     * @param sourceView 当前对象的View的View
     */
    public static void initInjectedView(Object injectedSource, View sourceView){
        //可能传入的是Activity或者其他View或者其他ViewHolder(非View)
        Field[] fields = injectedSource.getClass().getDeclaredFields();
        // Each field is handled in its own try block, so a failure on one field is printed and the
        // loop moves on to the next.
        if(fields != null && fields.length > 0){
            for(Field field : fields){
                try {
                    //设置Class中所有的成员的可访问性,包括:private
                    field.setAccessible(true);
                    //已赋值的成员不再注入
                    if(field.get(injectedSource)!=null){
                        continue;
                    }
                    //获取@ViewInject注解对象
                    ViewInject viewInject = field.getAnnotation(ViewInject.class);
                    if(viewInject != null){
                        int viewId = viewInject.id();
                        String fieldName = field.getName();
                        // For a field named btnOk, the id comes from getIdentifier("btnOk", "id",
                        // package); when no such resource exists that gives 0.
                        if(viewId == -1){
                            viewId = getViewId(fieldName, sourceView);
                        }
                        //通过viewId获得View
                        View view = sourceView.findViewById(viewId);
                        //将初始化的View注入到injectedSource中
                        field.set(injectedSource, view);

                        //封装注解中ClickListener字符串
                        setListener(injectedSource, field, viewInject.click(), Method.Click);
                        // Each setListener call returns early when its string is blank, so only
                        // the events named in the annotation are bound.
                        setListener(injectedSource, field, viewInject.longClick(), Method.LongClick);
                        setListener(injectedSource, field, viewInject.itemClick(), Method.ItemClick);
                        setListener(injectedSource, field, viewInject.itemLongClick(), Method.itemLongClick);
                        Select select=viewInject.select();
                        // The select listener is added only when a selected handler name is given;
                        // noSelected is passed on even if it is empty.
                        if(!TextUtils.isEmpty(select.selected())) {
                            setViewSelectListener(injectedSource, field, select.selected(),select.noSelected());
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This loop has no try block, so an exception while binding a method reaches the caller of
        // initInjectedView.
        java.lang.reflect.Method[] methods = injectedSource.getClass().getDeclaredMethods();
        if(methods != null && methods.length > 0){
            for(java.lang.reflect.Method method : methods){
                if(method!=null) {
                    method.setAccessible(true);
                    //获取@Click注解对象
                    Click click = method.getAnnotation(Click.class);
                    if (click != null) {
                        int viewId = click.id();
                        String methodName = method.getName();
                        // As with fields, -1 means the method's own name, for example onSubmit, is
                        // used as the view id name.
                        if (viewId == -1) {
                            viewId = getViewId(methodName, sourceView);
                        }
                        //通过viewId获得View
                        View view = sourceView.findViewById(viewId);
                        // The handler is the annotated method itself, reached by its name through
                        // EventListener.
                        view.setOnClickListener(new EventListener(injectedSource).click(methodName));
                    }

                    //获取@Clicks注解对象
                    Clicks clicks = method.getAnnotation(Clicks.class);
                    if (clicks != null) {
                        // Each id gets its own EventListener, and all of them call the same
                        // method.
                        int[] viewIds = clicks.ids();
                        for (int i = 0; i < viewIds.length; i++) {
                            String methodName = method.getName();
                            View view = sourceView.findViewById(viewIds[i]);
                            view.setOnClickListener(new EventListener(injectedSource).click(methodName));
                        }
                    }
                }
            }
        }

    }

    /**
     * 通过资源名获取viewId
     */
    public static int getViewId(String viewName, View sourceView){
        // The lookup uses the view's context package; the result is 0 when no id resource of that
        // name exists.
        int viewId = sourceView.getContext().getResources().getIdentifier(viewName, "id", sourceView.getContext().getPackageName());
        return viewId;
    }

    private static void setViewSelectListener(Object injectedSource, Field field, String selected ,String nSelected) throws Exception {
        Object obj = field.get(injectedSource);
        // Views that are not an AdapterView are skipped without any error.
        if(obj instanceof AdapterView){

            ((AdapterView<?>)obj).setOnItemSelectedListener(new EventListener(injectedSource).select(selected)
                    .noSelect(nSelected));
        }
    }

    /**
     * 封装注解中默认的clickListener字符串
     */
    private static void setListener(Object injectedSource, Field field, String listenerString, Method method) throws Exception{
        //判断有无设置
        if(listenerString == null || listenerString.trim().length() == 0){
            return;
        }
        //这里调用Field的get(obj)方法得到的就是通过@ViewInject初始化的View类
        Object obj = field.get(injectedSource);
        //根据不同事件类型设置监听
        switch (method) {
            case Click:
                // Click and long-click listeners go on any View, while item listeners go only on
                // AbsListView; an object of another type is skipped without any error.
                if(obj instanceof View){
                    ((View)obj).setOnClickListener(new EventListener(injectedSource).click(listenerString));
                }
                break;
            case ItemClick:
                if(obj instanceof AbsListView){
                    ((AbsListView)obj).setOnItemClickListener(new EventListener(injectedSource).itemClick(listenerString));
                }
                break;
            case LongClick:
                if(obj instanceof View){
                    ((View)obj).setOnLongClickListener(new EventListener(injectedSource).longClick(listenerString));
                }
                break;
            case itemLongClick:
                if(obj instanceof AbsListView){
                    ((AbsListView)obj).setOnItemLongClickListener(new EventListener(injectedSource).itemLongClick(listenerString));
                }
                break;
            default:
                break;
        }
    }

    public static void initInjectedView(Activity activity) {
        // The decor view is used as the source, so any view in the activity's window can be found.
        initInjectedView(activity, activity.getWindow().getDecorView());
    }
}
