package com.jalrevio.runtime.debug;

import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The API host that DebugReceiver sets, kept across restarts; empty means the built-in hosts. It
 * lives in a file, not in shared_prefs, because the host change wipes shared_prefs.
 */
public class ApiHostConfig {
    private static final ApiHostConfig INSTANCE = new ApiHostConfig();

    public static ApiHostConfig getInstance() {
        return INSTANCE;
    }

    private File file() {
        return new File(Utils.getApp().getFilesDir(), "api_host");
    }

    public String getHost() {
        byte[] bytes = new byte[(int) file().length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file()))) {
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public void setHost(String host) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write((host == null ? "" : host).getBytes("UTF-8"));
        } catch (IOException e) {
            L.logW("api host", e);
        }
    }
}
