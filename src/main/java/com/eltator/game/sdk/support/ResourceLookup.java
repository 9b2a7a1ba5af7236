/*
 * Finds resource ids by name. One method uses Resources.getIdentifier; the others read fields by
 * reflection from the app package's R$type classes. Names use the "R.type.name" form. The methods
 * return 0, null or an empty array instead of throwing.
 */
package com.eltator.game.sdk.support;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.status.TwBaseInfo;

import java.lang.reflect.Field;

public class ResourceLookup {

    /**
     * 根据名字获取资源的id
     * @param context 上下文
     * @param resourceName 资源名，使用“R.类型.名字”格式
     * @return 资源id，找不到时为0
     */
    public static int getResourceId(Context context,String resourceName) {
        if (resourceName != null) {
            // The limit of 3 splits "R.drawable.icon" into R, drawable and icon. The first part is
            // not checked, and a name with fewer parts returns 0.
            String[] arrays = resourceName.split("\\.",3);
            if (arrays.length==3){
              // getIdentifier also returns 0 when no such resource exists.
              return context.getResources().getIdentifier(arrays[2],arrays[1], context.getPackageName());
            }
        }
        return 0;
    }

    /**
     * 通过反射读取R文件中的资源
     * @param context 上下文
     * @param resourceName 资源名
     * @param type 资源类型 例如mipmap等
     * @return 返回资源，失败时为null
     */
    public static Object getResourceField(Context context,String resourceName, String type) {
        Log.e("eltator","name : "+resourceName+",type : "+type);
        try {
            // Builds the nested class name, for example "<package>.R$mipmap". If that class or
            // field is absent, the catch logs it and the method returns null.
            Class clazz = Class.forName(context.getPackageName() + ".R$" + type);
            Field field = clazz.getField(resourceName);
            // The field is static, so the object passed to get is ignored.
            return field.get(clazz);
        } catch (Exception e) {
            Log.e("eltator","缺少" + type + "文件!");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设置自定义属性的styleable数组
     * @param resourceName 属性名 xml中attr使用
     * @return 返回设置自定义属性的styleable数组
     */
    public static int[] getStyleable(String resourceName){
        try{
            // Uses TwBaseInfo.gContext, so that context must be set before the call. Any
            // Throwable, including one caused by a null context, ends in a null return.
            Class clazz = Class.forName(TwBaseInfo.gContext.getPackageName()+".R$styleable");
            Field[]   fields = clazz.getFields();
            for (Field field : fields) {
                // Scans every styleable field and returns the first whose name matches exactly,
                // logging each of its ids.
                if (field.getName().equals(resourceName)){
                    int[] ids = (int[]) field.get(null);
                    for (int i=0;i<ids.length;i++){
                        Log.e("eltator","第"+i+"个id : "+ids[i]);
                    }
                   return ids;
                }
            }
        }catch (Throwable throwable){
            Log.e("eltator",throwable.getMessage());
            throwable.printStackTrace();
        }
        return null;
    }
    /**
     * 根据名字获取R文件资源数组
     * @param resourceName 资源名，使用“R.类型.名字”格式
     * @return 返回资源数组
     */
    public static int[] getIntArrayResource(Context context,String resourceName) {
        String[] arrays = resourceName.split("\\.",3);
        if (arrays.length==3){
            Object obj = getResourceField(context,arrays[2], arrays[1]);
            // A lookup that fails gives an empty array, not null.
            return obj==null? new int[]{} : (int[]) obj;
        }
        return new int[]{};
    }

    /**
     * 根据名字获取R文件里的整型资源
     * @param resourceName 资源名，使用“R.类型.名字”格式
     * @return 返回资源的整型资源
     */
    public static int getIntResource(Context context,String resourceName) {
        String[] arrays = resourceName.split("\\.",3);
        if (arrays.length==3){
            Object obj = getResourceField(context,arrays[2], arrays[1]);
            Log.e("eltator","(Integer) obj : "+((Integer) obj));
           // A lookup that fails gives 0. A field that is not an Integer makes the cast on the log
           // line above throw.
           return obj==null? 0 : (Integer) obj;
        }
        return 0;
    }
}
