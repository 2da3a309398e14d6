/*
 * Stand-in for the app's own backend (see Backend): answers in the shapes of the beans that app/api/FarmApi.java
 * reads each path into. A String field that the bean declares and the kept record lacks (never sent) is answered
 * "", the way the beans' readers expect it (PlotDetailsActivity reads a plot's rukou as a string).
 */
package backend;

import app.api.FarmApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;

final class BackendBeans {

    /** The beans FarmApi reads each path into (a path may stand under several calls). */
    private static Map<String, List<Type>> beans;

    private BackendBeans() {
    }

    /** The answer as JSON, with the String fields that the path's beans declare and the answer lacks as "". */
    static JsonElement fill(String path, Object answer) {
        JsonElement json = Backend.GSON.toJsonTree(answer);
        List<Type> types = beans().get(path.replaceAll("/+", "/"));
        if (types != null) {
            for (Type type : types) {
                fill(json, type);
            }
        }
        return json;
    }

    private static synchronized Map<String, List<Type>> beans() {
        if (beans == null) {
            beans = new HashMap<>();
            for (Method method : FarmApi.class.getDeclaredMethods()) {
                POST post = method.getAnnotation(POST.class);
                GET get = method.getAnnotation(GET.class);
                String path = post != null ? post.value() : get != null ? get.value() : null;
                Type call = method.getGenericReturnType();
                if (path != null && call instanceof ParameterizedType) {
                    String key = ("/" + path).replaceAll("/+", "/");
                    if (!beans.containsKey(key)) {
                        beans.put(key, new ArrayList<>());
                    }
                    beans.get(key).add(((ParameterizedType) call).getActualTypeArguments()[0]);
                }
            }
        }
        return beans;
    }

    private static void fill(JsonElement json, Type type) {
        if (json.isJsonArray() && type instanceof ParameterizedType
                && List.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
            for (JsonElement element : json.getAsJsonArray()) {
                fill(element, ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
        }
        if (!json.isJsonObject() || !(type instanceof Class) || ((Class<?>) type).getName().startsWith("java.")) {
            return;
        }
        JsonObject object = json.getAsJsonObject();
        for (Class<?> bean = (Class<?>) type; bean != null && bean != Object.class; bean = bean.getSuperclass()) {
            for (Field field : bean.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName == null ? field.getName() : serializedName.value();
                JsonElement value = object.get(name);
                if (value == null && field.getType() == String.class) {
                    object.addProperty(name, "");
                } else if (value != null) {
                    fill(value, field.getGenericType());
                }
            }
        }
    }
}
