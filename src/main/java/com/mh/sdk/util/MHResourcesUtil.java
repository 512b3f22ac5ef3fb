/*
 * Looks up Android resource identifiers by name at run time, searching only the calling context's
 * own package. Each public getter fixes one resource type and hands the name to a single private
 * lookup, which logs an error when nothing matches.
 */
package com.mh.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * @目的 提供各种资源文件的查找类
 * 
 */
final public class MHResourcesUtil {
    /**
     * These values are Android's resource type names, passed as the type argument to
     * Resources.getIdentifier.
     */
    public final static String STRING = "string";
    public final static String ANIM = "anim";
    public final static String LAYOUT = "layout";
    public final static String DRAWABLE = "drawable";
    public final static String ID = "id";
    public final static String COLOR = "color";
    public final static String DIMEN = "dimen";
    public final static String STYLE = "style";
    
    /**
     * getIdentifier returns 0 when no match exists. This method logs that case but still returns
     * 0, so callers must check before using the id. For example, getLayoutId(ctx, "main") resolves
     * layout "main" in ctx.getPackageName().
     */
    private static int getResourcesIdByName(Context context, String resourceType, String resourceName) {
        Resources r = context.getResources();
        int id = r.getIdentifier(resourceName, resourceType, context.getPackageName());
        if (id == 0) {
            Log.e("com.mh.sdk", "资源文件读取不到！");
        }
        return id;
    }
    
    public static int getAnimId(Context context, String animName){
        return getResourcesIdByName(context, ANIM, animName);
    }
    
    public static int getDrawableId(Context context, String name){
        return getResourcesIdByName(context, DRAWABLE, name);
    }
    
    public static int getLayoutId(Context context, String layoutName) {
        return getResourcesIdByName(context, LAYOUT, layoutName);
    }
    
    /**
     * Takes the name of an "id" resource, the kind assigned to views in layouts.
     */
    public static int getViewID(Context context, String viewId) {
        return getResourcesIdByName(context, ID, viewId);
    }
    
    public static int getColorId(Context context, String colorName) {
        return getResourcesIdByName(context, COLOR, colorName);
    }
    
    public static int getDimenId(Context context, String dimenName) {
        return getResourcesIdByName(context, DIMEN, dimenName);
    }
    
    public static int getStringId(Context context, String stringName) {
        return getResourcesIdByName(context, STRING, stringName);
    }
    
    public static int getStyleId(Context context, String styleName) {
        return getResourcesIdByName(context, STYLE, styleName);
    }
}
