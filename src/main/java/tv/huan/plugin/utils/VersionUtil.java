/*
 * Keeps a plugin registry in SharedPreferences across three kinds of file: a master file that maps
 * each plugin name to its version, one record file per plugin named after the master file plus "_"
 * and the name, and one class-list file per plugin with "-plugin-classes" appended. setVersion
 * writes all three when a plugin's version changes. findLocalPlugins rebuilds Plugin objects from
 * them, clears any entry whose record is incomplete or whose file is missing, and returns the rest
 * sorted by load index. The other methods read single facts back or delete entries.
 */
package tv.huan.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.huan.plugin.Plugin;

/**
 * 插件版本控制工具
 */
public class VersionUtil {

    public static String TAG = "VersionUtil";

    /**
     * 清除数据。包含类名，以及路径，以及版本信息
     * @param context
     * @param pluginName  插件名称 为null，则全部删除
     */
    public static void clear(final Context context, String pluginName) {
        PluginLog.i("清除插件！" + pluginName);
        // The master file's keys are plugin names, so the loop visits every registered plugin; a
        // null pluginName matches every key, so clear(context, null) wipes the whole registry.
        SharedPreferences p = context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
        Set<String> name = p.getAll().keySet();
        for (String n : name) {
            if (pluginName == null || n.equals(pluginName)) {
                SharedPreferences preferences =
                        context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + n, Context.MODE_PRIVATE);
                // The class-list file is found through the "name" stored inside the record, not
                // through the master key; when the record has no name, the class list is left
                // untouched.
                String realName = preferences.getString("name", null);
                if (realName != null) {
                    preferences =
                            context.getSharedPreferences("plugin-service-library-db_1.0" + "_"  + realName + "-plugin-classes", Context.MODE_PRIVATE);
                    preferences.edit().clear().commit();
                }
                preferences =
                        context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + n, Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
                // The master key is removed last, after both files are emptied, so the plugin
                // drops out of has and size only once its data is gone.
                p.edit().remove(n).commit();
            }
        }
    }

    /**
     * 查询出所有的文件路径
     *
     * @param context
     * @return
     */
    public static List<Plugin> findLocalPlugins(Context context) {
        List<Plugin> plugins = new ArrayList<>();
        SharedPreferences preferences =
                context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
        Set<String> name = preferences.getAll().keySet();
        for (String n : name) {
            preferences =
                    context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + n, Context.MODE_PRIVATE);
            // Missing booleans default to autoLoad true, hotLoad false and hostDex false, and a
            // missing index defaults to 0.
            Plugin plugin = new Plugin();
            plugin.setName(preferences.getString("name", null));
            plugin.setPath(preferences.getString("path", null));
            plugin.setMd5(preferences.getString("md5", null));
            plugin.setFileType(preferences.getString("fileType", null));
            plugin.setVersion(formatVersion(preferences));
            plugin.setSystemVersion(preferences.getString("systemVersion", null));
            plugin.setAutoLoad(preferences.getBoolean("autoLoad", true));
            plugin.setHotLoad(preferences.getBoolean("hotLoad", false));
            plugin.setHostDex(preferences.getBoolean("hostDex", false));
            plugin.setLoadIndex(preferences.getInt("index", 0));
            preferences =
                    context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + plugin.getName() + "-plugin-classes", Context.MODE_PRIVATE);
            // Class names are stored as class0 to class(size-1); with no class-list file, size is
            // 0 and no names are set from it.
            int size = preferences.getInt("size", 0);
            for (int i = 0; i < size; i++) {
                String clazz = preferences.getString("class" + i, null);
                if (clazz != null) {
                    plugin.setClassName(clazz);
                }
            }
            // A missing name, path or file type, a version of -1 (the value for an absent version)
            // or an empty class list counts as corrupt: the entry's files and master key are
            // cleared and it is skipped.
            if (
                    plugin.getName() == null
                            || plugin.getPath() == null
                            || plugin.getFileType() == null
                            || plugin.getVersion() == -1
                            || plugin.getClassNames() == null
                            || plugin.getClassNames().isEmpty()
            ) {
                PluginLog.i("本地数据异常！");
                clear(context, n);
                continue;
            }

            // 判断文件是否存在。
            File dir = new File(context.getFilesDir().getAbsolutePath(), "plugin");
            // Name and fileType are joined with no separator, so fileType carries its own dot:
            // name "demo" with fileType ".apk" gives files/plugin/demo.apk.
            File file = new File(dir, plugin.getName() + plugin.getFileType());
            if (!file.exists()) {
                PluginLog.i("数据异常，本地[" + file.getPath() + "]文件不存在");
                clear(context, n);
                continue;
            }
            plugins.add(plugin);
        }
        // Sorting ascends by load index, so index 0 loads before 1; Collections.sort is stable, so
        // plugins that share an index keep the order in which their master keys were visited.
        Collections.sort(plugins, (p1, p2) -> Integer.compare(p1.getLoadIndex(), p2.getLoadIndex()));

        Log.d("Sort", "After sorting:");
        for (Plugin plugin : plugins) {
            Log.d("Sort", "Plugin: " + plugin.getName() + " Index: " + plugin.getLoadIndex());
        }
        return plugins;
    }

    /**
     * Reads "version" as an int; when it is stored as a string, getInt throws ClassCastException
     * and the string is parsed instead, so "3" gives 3 and an absent key gives -1 either way.
     */
    private static int formatVersion(SharedPreferences preferences) {
        int version = -1;
        try {
            version = preferences.getInt("version", -1);
        } catch (Exception e) {
            version = Integer.parseInt(preferences.getString("version", "-1"));
        }
        return version;
    }


    /**
     * 获取版本号
     *
     * @return -1 表示不存在版本
     */
    public static int getVersion(Context context, Plugin plugin) {
        PluginLog.i("查询版本！" + plugin.getName());
        // Reads the plugin's own record file rather than the master file, so a plugin with no
        // record gives -1.
        SharedPreferences preferences =
                context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + plugin.getName(), Context.MODE_PRIVATE);
        return formatVersion(preferences);
    }

    public static Map<String, ?> getVersions(Context context) {
        PluginLog.i("查询所有版本！");
        SharedPreferences preferences =
                context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
        // The map runs from plugin name to the version that setVersion wrote as an int.
        return preferences.getAll();
    }

    public static boolean has(Context context, Plugin plugin) {
        SharedPreferences preferences =
                context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
        // Membership depends on the master key alone, which setVersion writes last and clear
        // removes last.
        return preferences.contains(plugin.getName());
    }

    /**
     * 保存 插件 信息
     *
     * @return true 表示保存成功， false 表示没有更新。
     */
    public static boolean setVersion(Context context, Plugin plugin) {
        PluginLog.i("保存版本！");
        SharedPreferences preferences =
                context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + plugin.getName(), Context.MODE_PRIVATE);
        int localVersion = formatVersion(preferences);
        // Any difference counts, so a lower version also overwrites; a plugin with no record
        // compares against -1 and is saved unless its own version is -1.
        if (plugin.getVersion() != localVersion) {
            PluginLog.i("version不同，更新。 localVersion = " + localVersion);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("name", plugin.getName());
            editor.putString("path", plugin.getPath());
            editor.putString("md5", plugin.getMd5());
            editor.putString("fileType", plugin.getFileType());
            editor.putInt("version", plugin.getVersion());
            editor.putString("systemVersion", plugin.getSystemVersion());
            editor.putBoolean("autoLoad", plugin.isAutoLoad());
            editor.putBoolean("hotLoad", plugin.isHotLoad());
            editor.putBoolean("hostDex", plugin.isHostDex());
            editor.putInt("index", plugin.getLoadIndex());
            // commit writes synchronously, so the record is stored before the class list and
            // master key.
            editor.commit();

            // The class list is cleared before rewriting, so entries from a longer earlier list
            // don't outlive the new size; a null class list keeps the previous file as it was.
            if (plugin.getClassNames() != null) {
                preferences = context.getSharedPreferences("plugin-service-library-db_1.0" + "_" + plugin.getName() + "-plugin-classes", Context.MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                for (int i = 0; i < plugin.getClassNames().size(); i++) {
                    editor.putString("class" + i, plugin.getClassNames().get(i).getName());
                }
                editor.putInt("size", plugin.getClassNames().size());
                editor.commit();
            }


            SharedPreferences pluginsConfig =
                    context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
            // Writing the master entry last means has, size and findLocalPlugins see the plugin
            // only after its record exists.
            pluginsConfig.edit().putInt(plugin.getName(), plugin.getVersion()).commit();
            PluginLog.i(plugin.getName() + " 更新到 " + plugin.getVersion());
            return true;
        } else {
            PluginLog.i("没有更新");
        }
        return false;
    }

    public static int size(Context context) {
        SharedPreferences pluginsConfig =
                context.getSharedPreferences("plugin-service-library-db_1.0", Context.MODE_PRIVATE);
        return pluginsConfig.getAll().size();
    }
}
