/*
 * Keeps a process-wide, key-to-object map reached through one lazily created shared instance, so
 * one screen can hand an object to another by a string key. Values are stored behind weak
 * references, so the map never keeps an object alive by itself. A later getData finds the object
 * only while some other code still holds a strong reference to it.
 */
package cn.welbero.liangdibao.util.ContactTool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataHolder instance;

    /**
     * Maps each key to a WeakReference wrapping the stored object, not to the object itself.
     */
    private Map dataList = new HashMap();


    public static DataHolder getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }



    /**
     * Returns null both when the key was never set and when its object has already been garbage
     * collected, so callers cannot tell the two cases apart.
     */
    public Object getData(String key) {
        WeakReference wr = (WeakReference) dataList.get(key);
        if(wr!=null)
            return wr.get();
        else
            return null;
    }

    public void setData(String key, Object data) {
        // Setting an existing key replaces its previous reference.
        WeakReference wr = new WeakReference(data);
        dataList.put(key, wr);
    }
}
