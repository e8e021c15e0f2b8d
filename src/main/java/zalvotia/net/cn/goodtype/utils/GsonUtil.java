/*
 * Converts between JSON and objects with a new Gson instance on each call. Parse errors are
 * swallowed and become null or an empty map instead of being thrown.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.db.entity.Balance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GsonUtil {

    /**
     * 转成bean
     */
    public static Balance jsonToBean(String gsonString){
        // The input must be non-null; an empty string returns null without parsing.
        if(gsonString.length()<=0){
            return null;
        }
        Gson gson=new Gson();
        Balance balance=null;
        try {
            balance=gson.fromJson(gsonString, Balance.class);
        }catch (Exception ignored){

        }
        return balance;
    }

    /**
     * 转成json
     */
    public static<T> String beanToJson(T object){
        Gson gson=new Gson();
        return gson.toJson(object);
    }


    public static HashMap<String,String> jsonToStrMap(String jsonStr){
        Gson gson = new Gson();
        HashMap<String,String> map;
        try {
             // Gson returns null for a null or empty string, so callers can still get null here;
             // only a parse failure gives the empty map.
             map = gson.fromJson(jsonStr, new TypeToken<HashMap<String, String>>(){}.getType());
        }catch (Exception ignored){
            map=new HashMap<>();
        }
        return map;
    }
    public static HashMap<Long,Integer> jsonToUserIndexMap(String jsonStr){
        Gson gson = new Gson();
        HashMap<Long,Integer> map;
        try {
            // Object keys are converted to Long, so {"12":3} maps 12L to 3; a non-numeric key
            // fails the parse and gives an empty map.
            map = gson.fromJson(jsonStr, new TypeToken<HashMap<Long, Integer>>(){}.getType());
        }catch (Exception ignored){
            map=new HashMap<>();
        }
        return map;
    }
}
